// Stand-in for the app's button widget: keeps its skin, label, icon and enabled state, has the
// onAction signal that a tap dispatches, and draws nothing.
package control

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Sprite
import layout.BoxLayout
import text.FontStyle
import text.TextField
import widget.LayoutContainer

class Button : LayoutContainer(BoxLayout()) {
    val onAction = Signal<Event>()
    var ignoreRemovedInvisible = false
    var minWidth = 0f
    @JvmField var skin: DisplayObject? = null
    @JvmField var icon: Sprite? = null
    @JvmField var enabled = true
    private val label = TextField(FontStyle(14))

    fun init() = addChild(label)

    fun getLabel() = label

    fun setSkin(value: DisplayObject) { skin = value }

    fun setIcon(value: Sprite) { icon = value }

    fun setEnabled(value: Boolean) { enabled = value }

    fun validate() {}
    fun setBackgroundColor(color: Int) {}
    fun setPressedEffect(effect: String) {}
    fun setHoverEffect(effect: String) {}
    fun setPaddingTop(padding: Float) {}
    fun setPaddingBottom(padding: Float) {}
    fun setPaddingLeft(padding: Float) {}
    fun setPaddingRight(padding: Float) {}
    fun setContentOffsetX(offset: Float) {}
    fun setContentOffsetY(offset: Float) {}
}
