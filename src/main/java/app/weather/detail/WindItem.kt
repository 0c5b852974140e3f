/*
 * Shows wind as an arrow plus speed, unit and direction texts held in a WindGroup built lazily
 * from the inspector. updateValues picks one of four layouts. No data hides all texts and the
 * arrow. Calm shows only the translated Calm. A variable direction folds the speed into the unit
 * text beside Variable and hides the arrow. Otherwise the arrow turns to the direction and all
 * three texts show. applyColors keeps the arrow sprite white while the texts take the inspector
 * color, all sharing its alpha.
 */
package app.weather.detail

import core.AppThreads
import core.CrashReporter
import i18n.Translations
import kotlin.math.PI
import rs.lib.mp.pixi.DisplayObject
import units.UnitLabels
import units.UnitManager
import yo.lib.mp.model.weather.WeatherUtil

class WindItem : DetailItem() {
  @get:JvmName("windGroupLazy")
  private val windGroup: WindGroup by lazy {
    WindGroup(inspector)
  }

  private fun getWindGroup(): WindGroup {
    return windGroup
  }

  override fun getDisplayObject(): DisplayObject {
    return getWindGroup()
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
    val moment = inspector.momentModel
    val weather = moment.weather
    val wind = weather.wind
    val windSpeed = wind.speed.getValue()
    // Arrow visibility, cleared by every branch except a known direction and applied once at the
    // end.
    var numbersVisible = true
    val error = wind.error != null || !weather.have
    if (error) {
      getWindGroup().getSpeedText().setVisible(false)
      getWindGroup().getDirectionText().setVisible(false)
      getWindGroup().getUnitText().setVisible(false)
      numbersVisible = false
    } else {
      getWindGroup().getDirectionText().setVisible(true)

      if (wind.speed.calm) {
        // no wind
        getWindGroup().getSpeedText().setVisible(false)
        getWindGroup().getUnitText().setVisible(false)
        getWindGroup().getDirectionText().setText(Translations.translate("Calm"))
        numbersVisible = false
      }
      else {
        var windSpeedText = ""
        // A NaN speed leaves the speed text empty and posts a crash report to the main thread; the
        // row still finishes updating.
        if (!windSpeed.isNaN()) {
          windSpeedText = UnitManager.formatValue("wind_speed", Math.abs(windSpeed), false)
        } else {
          AppThreads.main().post {
            CrashReporter.putValue("wind", wind.toString())
            CrashReporter.report(IllegalStateException("windSpeed is NaN"))
          }
        }

        val windGusts = wind.gustsSpeed.getValue()
        // Gusts are appended as a range only when they differ from the speed by more than 0.01 and
        // their formatted text differs. For example, if 5 and 8 format as "5" and "8", the text
        // becomes "5-8", while 5 and 5.004 add nothing.
        if (!windGusts.isNaN() && Math.abs(Math.abs(windSpeed) - Math.abs(windGusts)) > 0.01) {
          val windGustsText = UnitManager.formatValue("wind_speed", Math.abs(windGusts), false)
          if (windGustsText != windSpeedText) {
            windSpeedText += "-" + windGustsText
          }
        }

        val unit = UnitManager.getInstance().getUnit("wind_speed")
        val windDirection = wind.direction
        if (!windDirection.variable) {
          // wind direction available
          val windDirectionAngle = windDirection.getValue()
          // Direction degrees become radians for the arrow; for example, 90 gives about 1.571.
          getWindGroup().getArrow().setAngle((windDirectionAngle * PI / 180).toFloat())
          getWindGroup().getUnitText().setText(UnitLabels.getLabel(unit!!))
          getWindGroup().getUnitText().setVisible(true)
          getWindGroup().getDirectionText().setText(WeatherUtil.formatWindDirection(windDirectionAngle, true, false))
          getWindGroup().getSpeedText().setText(windSpeedText)
          getWindGroup().getSpeedText().setVisible(true)
        }
        else {
          getWindGroup().getSpeedText().setVisible(false)
          // A variable direction puts the speed and unit label together in the unit text, for
          // example "5-8" followed by a space and the label.
          getWindGroup().getUnitText().setText(windSpeedText + " " + UnitLabels.getLabel(unit!!))
          getWindGroup().getUnitText().setVisible(true)
          getWindGroup().getDirectionText().setText(Translations.translate("Variable"))
          numbersVisible = false
        }
      }
    }

    getWindGroup().getArrow().setVisible(numbersVisible)

    applyColors()
    getWindGroup().invalidate()
  }

  private fun applyColors() {
    val textColor = inspector.getTextColor()
    val alphaMultiplier = inspector.getTextAlpha()
    getWindGroup().getArrow().getSprite().setColor(0xffffff)
    getWindGroup().getArrow().getSprite().setAlpha(alphaMultiplier)
    getWindGroup().getSpeedText().setColor(textColor)
    getWindGroup().getSpeedText().setAlpha(alphaMultiplier)
    getWindGroup().getDirectionText().setColor(textColor)
    getWindGroup().getDirectionText().setAlpha(alphaMultiplier)
    getWindGroup().getUnitText().setColor(textColor)
    getWindGroup().getUnitText().setAlpha(alphaMultiplier)
  }
}
