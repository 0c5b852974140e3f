/*
 * Shows the moon phase as a translated title with a rounded percentage, next to an arrow icon
 * whose rotation marks whether the moon is growing. The label and arrow are built lazily inside a
 * flow container. That container is the displayed object and takes the color and alpha.
 */
package app.weather.detail

import i18n.Translations
import image.Image
import layout.FlowLayout
import rs.lib.mp.pixi.DisplayObject
import text.TextField
import widget.LayoutContainer
import yo.lib.mp.gl.core.RenderContext
import kotlin.math.PI
import kotlin.math.roundToInt

/**
 * Control detail item to show moon phase information.
 * Current moon phase is represented by icon rotation and text.
 */
class MoonPhaseDetail : DetailItem() {
    /**
     * Label and arrow sit in one flow row 2 apart, and building the container also builds both
     * lazy children.
     */
    private val container: LayoutContainer by lazy { LayoutContainer(FlowLayout().apply { setGap(2) }).apply {
        name = "moonPhase";
        addChild(label);
        addChild(arrowIcon);
    }
    }

    private val label: TextField by lazy { inspector.createTextField("[moonPhase]") }

    private val arrowIcon: Image by lazy {
        val atlas = RenderContext.getInstance().getUiAtlas()
        val texture = atlas.getTexture("arrow1")
        texture.setFilter(2)
        Image(texture)
    }

    private fun updateStyle() {
        container.setColorLight(inspector.getTextColor())
        container.setAlpha(inspector.getTextAlpha())
    }

    override fun getDisplayObject(): DisplayObject = container

    override fun updateColors() = updateStyle()


    override fun updateValues() {
        val title = Translations.translate("Moon Phase")
        // For example, moonPhase 0.456 scales to 45.6, which rounds to 46 and gives "46%".
        val percentage = (inspector.momentModel.astro.getSunMoonState().moonPhase * 100f).roundToInt().toString() + "%"
        val text = "$title $percentage"
        label.setText(text)
        // Only the growing flag picks the angle: -155 degrees becomes about -2.705 radians below,
        // and -25 becomes about -0.436.
        val degrees = if (inspector.momentModel.day.isMoonGrowing()) -155f else -25f
        // Degrees to radians
        arrowIcon.setRotation((degrees * PI / 180).toFloat())
        // Marks the flow layout for relayout, because the new label text can change the row's
        // size.
        container.invalidate()
        updateStyle()
    }

    override fun addListeners() {}

    override fun removeListeners() {}
}
