// Stand-in for the app's UI groups: containers with a layout, drawing nothing.
package ui

import layout.BoxLayout
import layout.Layout
import rs.lib.mp.pixi.Sprite
import text.TextField
import widget.LayoutContainer

open class LayoutGroup(layout: Layout) : LayoutContainer(layout)

/** An icon followed by a text. */
class IconTextGroup(icon: Sprite, private val textField: TextField) : LayoutGroup(BoxLayout()) {
    init {
        addChild(icon)
        addChild(textField)
    }

    fun getTextField() = textField

    fun setSpacing(spacing: Float) {}
}
