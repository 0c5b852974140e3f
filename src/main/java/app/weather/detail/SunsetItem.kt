/*
 * Shows the sunset time next to a sunset icon, built lazily as an icon-text group once the
 * inspector is set. updateValues formats the day's set time with the current time format.
 * applyColors, also run from updateColors, tints the group and sets its alpha from the inspector.
 */
package app.weather.detail

import i18n.Translations
import layout.BoxLayout
import rs.lib.mp.pixi.DisplayObject
import time.TimeFormatSettings
import time.TimeFormatter
import ui.IconTextGroup
import yo.lib.mp.gl.core.AppStage

class SunsetItem: DetailItem() {
  @get:JvmName("sunsetGraphicLazy")
  private val sunsetGraphic: IconTextGroup by lazy {
      // Icon-to-text spacing is 4 units per UI scale, for example 8 at scale 2.
      val padding = 4 * (inspector.requireStage() as AppStage).getUiManager().getScale()
      val text = inspector.createTextField("[sunset]")
      val texture = AppStage.getInstance().getUiAtlas().createSprite("sunset")
      val result = IconTextGroup(texture, text)
      result.setSpacing(padding)
      (result.getLayout() as BoxLayout).setAlignment(2)
      result
    }

  private fun getSunsetGraphic(): IconTextGroup {
    return sunsetGraphic
  }

  override fun getDisplayObject(): DisplayObject {
    return getSunsetGraphic()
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
    val sunTime = inspector.momentModel.day.getSunRiseSetTime()
    val time = sunTime.getSetTime()
    val timeText: String?
    if (time != 0L) {
      timeText = TimeFormatter.formatTime(TimeFormatSettings.getTimeFormat(), time, false, true)
    } else {
      timeText = Translations.translate("Absent").lowercase()
    }

    val tx = getSunsetGraphic().getTextField()
    tx.setText(timeText ?: "")
    applyColors()
  }

  private fun applyColors() {
    getSunsetGraphic().setColorLight(inspector.getTextColor())
    getSunsetGraphic().setAlpha(inspector.getTextAlpha())
  }
}
