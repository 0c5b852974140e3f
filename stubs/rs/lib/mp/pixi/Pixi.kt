// Stand-in for the app's scene graph, which is drawn by its renderer. These objects keep what is
// set on them (text, colour, alpha, visibility, rotation, children and parent) and draw nothing.
package rs.lib.mp.pixi

open class DisplayObject {
    var name: String? = null
    var parent: Container? = null
    @JvmField var color = 0xffffff
    @JvmField var alpha = 1f
    @JvmField var visible = true
    @JvmField var rotation = 0f

    fun setColor(value: Int) { color = value }
    fun setAlpha(value: Float) { alpha = value }
    fun setVisible(value: Boolean) { visible = value }
    fun setRotation(value: Float) { rotation = value }
}

open class Container : DisplayObject() {
    val children = mutableListOf<DisplayObject>()

    fun addChild(child: DisplayObject) {
        child.parent?.removeChild(child)
        children.add(child)
        child.parent = this
    }

    fun removeChild(child: DisplayObject) {
        children.remove(child)
        child.parent = null
    }
}

open class Stage : Container()

class Texture(val name: String) {
    fun setFilter(filter: Int) {}
}

class Sprite(val texture: Texture) : DisplayObject() {
    fun setFiltering(filtering: Int) {}
}

/** Hands out textures and sprites by name. */
class TextureAtlas {
    fun getTexture(name: String) = Texture(name)

    fun createSprite(name: String) = Sprite(getTexture(name))
}
