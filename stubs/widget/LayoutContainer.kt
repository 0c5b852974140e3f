// Stand-in for the app's layout container: a container with a layout that the renderer would apply.
package widget

import layout.Layout
import rs.lib.mp.pixi.Container

open class LayoutContainer(private val layout: Layout) : Container() {
    fun getLayout() = layout

    /** Tints the container, and so everything in it. */
    fun setColorLight(value: Int) = setColor(value)

    /** Asks the renderer to lay the children out again. */
    fun invalidate() {}
}
