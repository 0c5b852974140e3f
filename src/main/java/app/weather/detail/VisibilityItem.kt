/*
 * Shows visibility as one lazily built text field whose text comes wholly from
 * WeatherUtil.formatVisibility on each updateValues, so any wording for missing data is the
 * formatter's. Colors follow the inspector in applyColors, which runs after each update and from
 * updateColors.
 */
package app.weather.detail

import rs.lib.mp.pixi.DisplayObject
import text.TextField
import yo.lib.mp.model.weather.WeatherUtil

class VisibilityItem: DetailItem() {
  @get:JvmName("visibilityTextLazy")
  private val visibilityText: TextField by lazy {
      inspector.createTextField("[visibility]")
    }

  private fun getVisibilityText(): TextField {
    return visibilityText
  }

  override fun getDisplayObject(): DisplayObject {
    return getVisibilityText()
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
    val text = WeatherUtil.formatVisibility(inspector.momentModel.weather)
    getVisibilityText().setText(text)
    applyColors()
  }

  private fun applyColors() {
    getVisibilityText().setColor(inspector.getTextColor())
    getVisibilityText().setAlpha(inspector.getTextAlpha())
  }
}
