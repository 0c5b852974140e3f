// Stand-in for the app's task library. A task starts once and finishes once: done, with an error,
// or cancelled; onFinishSignal tells of it. A composite task runs its children in order, takes
// children added while it runs, and finishes after the last one, or at once with an error.
package rs.lib.mp.task

import rs.lib.mp.RsError
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import java.util.concurrent.ConcurrentLinkedQueue

open class Task {
    val onFinishSignal = Signal<Event>()
    @Volatile var isCancelled = false
        private set
    @Volatile private var finished = false
    @Volatile private var error: RsError? = null

    fun getError() = error

    fun isFinished() = finished

    fun start() {
        doInit()
        if (!finished) doStart()
    }

    fun cancel() {
        if (finished) return
        isCancelled = true
        doCancel()
        finish()
    }

    /** May be called from any thread. */
    fun errorFinishThreadSafe(error: RsError) {
        if (finished) return
        this.error = error
        finish()
    }

    protected fun finish() {
        synchronized(this) {
            if (finished) return
            finished = true
        }
        onFinishSignal.dispatch(Event())
    }

    protected open fun doInit() {}

    /** Does the work; the task finishes when this calls finish() or errorFinishThreadSafe(). */
    protected open fun doStart() = finish()

    protected open fun doCancel() {}
}

open class CompositeTask : Task() {
    private val children = ConcurrentLinkedQueue<Task>()
    private var current: Task? = null

    fun add(task: Task) {
        children.add(task)
    }

    override fun doStart() = startNext()

    override fun doCancel() {
        current?.cancel()
    }

    private fun startNext() {
        if (isFinished() || isCancelled) return
        val next = children.poll() ?: return finish()
        current = next
        next.onFinishSignal.once { startNext() }
        next.start()
    }
}
