// Stand-in for the app's text rendering: a text field keeps its text and style and draws nothing.
package text

import rs.lib.mp.pixi.DisplayObject

class FontStyle(val size: Int)

class TextField(val style: FontStyle) : DisplayObject() {
    @JvmField var text = ""

    fun setText(value: String) { text = value }
}

object TextFieldFactory {
    fun create(style: FontStyle) = TextField(style)
}
