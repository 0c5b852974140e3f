/*
 * Shows the formatted dew point of the moment model's weather in one text field. It restyles with
 * the inspector's color and alpha after each value update and listens to nothing.
 */
package app.weather.detail

import rs.lib.mp.pixi.DisplayObject
import text.TextField
import yo.lib.mp.model.weather.WeatherUtil

class DewPointDetail : DetailItem() {
    /**
     * Lazily created on first use and shared by all later updates.
     */
    private val label: TextField by lazy { inspector.createTextField("[dewPoint]") }

    private fun applyStyle() {
        label.setColor(inspector.getTextColor())
        label.setAlpha(inspector.getTextAlpha())
    }

    override fun getDisplayObject(): DisplayObject = label
    override fun updateColors() = applyStyle()
    override fun updateValues() {
        val text = WeatherUtil.formatDewPoint(inspector.momentModel.weather)
        label.setText(text)
        applyStyle()
    }
    override fun addListeners() {}
    override fun removeListeners() {}
}
