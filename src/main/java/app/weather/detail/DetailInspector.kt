package app.weather.detail

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Stage
import text.FontStyle
import text.TextField
import text.TextFieldFactory
import yo.lib.mp.gl.core.AppStage
import yo.lib.mp.model.location.moment.MomentModel

/**
 * Shows the details of one moment. Its items read the moment and the text style from here when
 * they are attached; the stage must be set by then.
 */
class DetailInspector(
    val momentModel: MomentModel,
    private val stage: Stage?,
) {
    var color: Int = 0xffffff
    var alpha: Float = 1f

    /** When false, taps on the items do nothing. */
    var interactive: Boolean = true
    private val fontStyle = FontStyle(14)
    private val temperatureFontStyle = FontStyle(28)

    /**
     * A text field in the inspector's font, showing the given text until a value is set.
     */
    fun createTextField(text: String): TextField {
        val result = TextFieldFactory.create(fontStyle)
        result.setText(text)
        return result
    }

    fun getTextColor(): Int = color

    fun getTextAlpha(): Float = alpha

    fun getTemperatureFontStyle(): FontStyle = temperatureFontStyle

    fun requireStage(): Stage = checkNotNull(stage) { "DetailInspector has no stage" }

    fun isInteractive(): Boolean = interactive

    fun getButtonSkin(): DisplayObject = (requireStage() as AppStage).getUiAtlas().createSprite("button-skin")
}
