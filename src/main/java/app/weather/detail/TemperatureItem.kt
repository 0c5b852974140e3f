/*
 * Shows the current temperature as a single text field, created lazily from the inspector's
 * temperature font style once attach has set the inspector. updateValues formats the weather
 * temperature, and applyColors, also run from updateColors, copies the inspector's text color and
 * alpha.
 */
package app.weather.detail

import rs.lib.mp.pixi.DisplayObject
import text.TextField
import text.TextFieldFactory
import yo.lib.mp.model.weather.WeatherUtil

class TemperatureItem : DetailItem() {
  @get:JvmName("temperatureTextLazy")
  private val temperatureText: TextField by lazy {
    TextFieldFactory.create(inspector.getTemperatureFontStyle())
  }

  override fun addListeners() {
    // we need no listeners while UI visible
  }

  override fun removeListeners() {
    // we need no listeners while UI visible
  }

  override fun updateColors() {
    super.updateColors()
    applyColors()
  }

  override fun updateValues() {
    val text = WeatherUtil.formatTemperature(inspector.momentModel.weather, false, false)
    getTemperatureText().setText(text)

    applyColors()
  }

  override fun getDisplayObject(): DisplayObject {
    return getTemperatureText()
  }

  fun getTemperatureText(): TextField {
    return temperatureText
  }

  private fun applyColors() {
    getTemperatureText().setColor(inspector.getTextColor())
    getTemperatureText().setAlpha(inspector.getTextAlpha())
  }
}
