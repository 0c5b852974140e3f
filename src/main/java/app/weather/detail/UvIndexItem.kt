/*
 * Shows the translated UV index label and value, and hides the text field when there is no weather
 * or no UV value is provided. Colors come from the inspector in applyColors, also run on
 * updateColors.
 */
package app.weather.detail

import i18n.Translations
import rs.lib.mp.pixi.DisplayObject
import text.TextField

class UvIndexItem : DetailItem() {
  @get:JvmName("uvIndexTextLazy")
  private val uvIndexText: TextField by lazy {
      inspector.createTextField("[uvIndex]")
    }

  private fun getUvIndexText(): TextField {
    return uvIndexText
  }

  override fun getDisplayObject(): DisplayObject {
    return getUvIndexText()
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
    val uvAvailable = weather.have && weather.ultraVioletIndex.isProvided()
    // When the field is hidden, the old text is left in place, since setText only runs when there
    // is data.
    getUvIndexText().setVisible(uvAvailable)
    if (uvAvailable) {
      val uvIndex = weather.ultraVioletIndex.value
      val text = Translations.translate("UV index") + " " + uvIndex
      getUvIndexText().setText(text)
    }

    applyColors()
  }

  private fun applyColors() {
    getUvIndexText().setColor(inspector.getTextColor())
    getUvIndexText().setAlpha(inspector.getTextAlpha())
  }
}
