/*
 * Builds the wind row as a box layout of direction text, arrow, speed text and unit text, in that
 * order; the texts show placeholders until an item fills them through the getters. Building it
 * requires the inspector's stage to be an AppStage, since the arrow's sprite comes from its UI
 * atlas.
 */
package app.weather.detail

import layout.BoxLayout
import text.TextField
import ui.LayoutGroup
import view.Arrow
import yo.lib.mp.gl.core.AppStage

/**
 * The wind row: the direction text and arrow, then the speed and its unit.
 */
class WindGroup(inspector: DetailInspector) : LayoutGroup(BoxLayout()) {
    private val directionText: TextField = inspector.createTextField("[direction]")
    private val speedText: TextField = inspector.createTextField("[speed]")
    private val unitText: TextField = inspector.createTextField("[unit]")
    private val arrow = Arrow((inspector.requireStage() as AppStage).getUiAtlas().createSprite("arrow1"))

    init {
        name = "wind"
        addChild(directionText)
        addChild(arrow)
        addChild(speedText)
        addChild(unitText)
    }

    fun getSpeedText(): TextField = speedText

    fun getDirectionText(): TextField = directionText

    fun getUnitText(): TextField = unitText

    fun getArrow(): Arrow = arrow
}
