/*
 * Shows when the weather was last updated as one lazily built text field, formatted in the
 * moment's time zone. Colors come from the inspector in applyColors, which runs after each update
 * and on updateColors.
 */
package app.weather.detail

import rs.lib.mp.pixi.DisplayObject
import text.TextField
import time.Timer
import yo.lib.mp.model.weather.WeatherUtil

class UpdateTimeItem: DetailItem() {
  @get:JvmName("updateTimeTextLazy")
  private val updateTimeText: TextField by lazy {
      inspector.createTextField("[updateTime]")
    }
  /**
   * Timer with a 1000 ms period; updateValues and removeListeners both stop it.
   */
  private val updateTimer = Timer(1000L)

  private fun getUpdateTimeText(): TextField {
    return updateTimeText
  }

  override fun getDisplayObject(): DisplayObject {
    return getUpdateTimeText()
  }

  override fun addListeners() {
    // we need no listeners while UI visible
  }

  override fun removeListeners() {
    updateTimer.stop()
  }

  override fun updateColors() {
    super.updateColors()
    applyColors()
  }

  override fun updateValues() {
    updateTimer.stop()
    val moment = inspector.momentModel
    val text = WeatherUtil.formatUpdateTime(moment.weather, moment.moment.getTimeZone())
    getUpdateTimeText().setText(text)
    applyColors()
  }

  private fun applyColors() {
    getUpdateTimeText().setColor(inspector.getTextColor())
    getUpdateTimeText().setAlpha(inspector.getTextAlpha())
  }
}
