/*
 * Shows pressure as a translated title plus a value, with an arrow whose tilt and tint follow the
 * pressure trend. The text and arrow are built lazily inside a box layout group, so attach must
 * set the inspector first. updateValues computes color and alphaFactor. applyColors, also called
 * from updateColors, pushes them onto the arrow sprite, while the text always takes the
 * inspector's color.
 */
package app.weather.detail

import core.Logger
import i18n.Translations
import kotlin.math.PI
import layout.BoxLayout
import rs.lib.mp.pixi.DisplayObject
import text.TextField
import ui.LayoutGroup
import view.Arrow
import yo.lib.mp.gl.core.AppStage
import yo.lib.mp.model.weather.WeatherUtil

class PressureItem : DetailItem() {
  @get:JvmName("pressureGroupLazy")
  private val pressureGroup: LayoutGroup by lazy {
      val layout = BoxLayout()
      layout.setAlignment(2)
      val result = LayoutGroup(layout)
      result.name = "pressure"
      result.addChild(pressureText)
      result.addChild(arrow)
      result
    }

  @get:JvmName("pressureTextLazy")
  private val pressureText: TextField by lazy {
     inspector.createTextField("[pressure]")
    }

  @get:JvmName("arrowLazy")
  private val arrow: Arrow by lazy {
      val stage = inspector.requireStage() as AppStage
      val uiScale = stage.getUiManager().getScale()
      val texture = stage.getUiAtlas().createSprite("arrow1")
      texture.setFiltering(2)
      val result = Arrow(texture)
      // The pivot scales with the UI scale; at scale 2 it is -5 on both axes.
      val pivot = -2.5f * uiScale
      result.setPivotX(pivot)
      result.setPivotY(pivot)
      result
    }
  /**
   * Arrow tint and alpha multiplier, kept between updateValues and later updateColors calls.
   */
  private var color: Int = 0xffffff
  private var alphaFactor: Float = 1f

  override fun getDisplayObject(): DisplayObject {
    return pressureGroup
  }

  override fun addListeners() {
    // does not have
  }

  override fun removeListeners() {
    // does not have
  }

  override fun updateColors() {
    super.updateColors()
    applyColors()
  }

  override fun updateValues() {
    val weather = inspector.momentModel.weather
    val pressure = weather.pressure
    val title = Translations.translate("Pressure") + " "
    color = inspector.getTextColor()
    alphaFactor = inspector.getTextAlpha()
    var haveTrend = false
    // Missing weather or a pressure error shows "?" and hides the arrow.
    val notAvailable = pressure.error != null || !weather.have
    if (notAvailable) {
      getPressureText().setText(title + "?")
    }
    else {
      getPressureText().setText(title + WeatherUtil.formatPressureValue(weather))
      // With data, the arrow alpha is just the text alpha (factor 1) unless a steep trend lowers
      // it.
      alphaFactor = 1f
      val trend = pressure.trend
      if (!trend.isNaN()) {
        haveTrend = true
        // A trend steeper than about 0.667 in either direction tints the arrow and drops its alpha
        // to 0.7 of the text alpha.
        if (Math.abs(trend) > (0.2f / 0.3f)) {
          color = 0xfc5052
          alphaFactor = 0.7f
        }

        val angle = ArrowAngles.angleFromTrend(trend)
        val rotation = (angle * PI / 180).toFloat()
        getArrow().setAngle(rotation)
      }
    }

    getArrow().setVisible(haveTrend)

    applyColors()
    getPressureGroup().invalidate()
  }

  private fun getPressureGroup(): LayoutGroup {
    return pressureGroup
  }

  private fun getPressureText(): TextField {
    return pressureText
  }

  private fun getArrow(): Arrow {
    return arrow
  }

  private fun applyColors() {
    getPressureText().setColor(inspector.getTextColor())
    getPressureText().setAlpha(inspector.getTextAlpha())
    getArrow().getSprite().setColor(color)
    getArrow().getSprite().setAlpha(alphaFactor * inspector.getTextAlpha())
  }

  companion object ArrowAngles {
    /**
     * Maps the trend magnitude to 0, 25 or 70 degrees, flips the sign for a positive trend and
     * subtracts 90. For example, 0.5 gives -25-90 = -115, -1 gives 70-90 = -20, and 0 gives -90.
     */
    fun angleFromTrend(trend: Float): Float {
      if (trend.isNaN()) {
        Logger.info("PressureArrow, trend is Float.NaN, trend=$trend")
        return Float.NaN
      }
      val delta = Math.abs(trend)
      var angle = when {
        delta > (0.2f / 0.3f) -> 70f
        delta > 0.7f / 3f -> 25f
        else -> 0f
      }
      if (trend > 0) {
        angle = -angle
      }

      return angle - 90
    }
  }
}
