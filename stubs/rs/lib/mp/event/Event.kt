// Stand-in for the app's event library: an event, a listener, and a signal that tells its
// listeners in the order they were added.
package rs.lib.mp.event

import java.util.concurrent.CopyOnWriteArrayList

open class Event

interface EventListener<T> : (T) -> Unit {
    fun onEvent(value: T)

    override fun invoke(value: T) = onEvent(value)
}

class Signal<T> {
    /** Each listener with whether it is told only once. */
    private val listeners = CopyOnWriteArrayList<Pair<(T) -> Unit, Boolean>>()

    fun add(listener: (T) -> Unit) {
        listeners.add(listener to false)
    }

    fun once(listener: (T) -> Unit) {
        listeners.add(listener to true)
    }

    fun remove(listener: (T) -> Unit) {
        listeners.removeIf { it.first == listener }
    }

    fun dispatch(value: T) {
        for (entry in listeners) {
            if (entry.second) listeners.remove(entry)
            entry.first(value)
        }
    }
}
