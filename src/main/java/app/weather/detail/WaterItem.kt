/*
 * Shows the swimming water temperature with a translated Water prefix, and hides the field when
 * there is no weather or no value is provided. The text is built lazily after attach sets the
 * inspector, and applyColors, also run from updateColors, takes color and alpha from the
 * inspector.
 */
package app.weather.detail

import i18n.Translations
import rs.lib.mp.pixi.DisplayObject
import text.TextField
import yo.lib.mp.model.weather.WeatherUtil

class WaterItem: DetailItem() {
  @get:JvmName("waterTextLazy")
  private val waterText: TextField by lazy {
      inspector.createTextField("[water]")
    }

  private fun getWaterText(): TextField {
    return waterText
  }

  override fun getDisplayObject(): DisplayObject {
    return getWaterText()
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
    val weather = inspector.momentModel.weather
    val swimmingTemperature = weather.water.swimmingTemperature
    val isAvailable = weather.have && swimmingTemperature.isProvided()
    if (isAvailable) {
      // Formats the water value, not the air temperature, through the same temperature formatter
      // with both flags off.
      val text = Translations.translate("Water") + " " + WeatherUtil.formatTemperature(weather, swimmingTemperature, false, false)
      getWaterText().setText(text)
    }
    getWaterText().setVisible(isAvailable)

    applyColors()
  }

  private fun applyColors() {
    getWaterText().setColor(inspector.getTextColor())
    getWaterText().setAlpha(inspector.getTextAlpha())
  }
}
