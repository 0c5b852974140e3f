// Stand-in for the app's views: an arrow sprite that turns, and the view of a moment. They keep
// what is set on them and draw nothing.
package view

import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.Sprite
import yo.lib.mp.model.location.moment.Moment

class Arrow(private val sprite: Sprite) : Container() {
    init {
        addChild(sprite)
    }

    fun getSprite() = sprite

    fun setAngle(radians: Float) = setRotation(radians)

    fun setPivotX(x: Float) {}

    fun setPivotY(y: Float) {}
}

class MomentView(val moment: Moment) : Container()
