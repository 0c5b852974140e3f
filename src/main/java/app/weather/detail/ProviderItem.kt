/*
 * Shows the weather source as a button with an antenna icon that opens the weather link in a
 * browser when tapped. The button and icon are built lazily from the stage's UI manager and atlas
 * after attach sets the inspector. addListeners sets the skin and hooks linkListener, and
 * removeListeners unhooks it. updateValues sets the label and enables the button only when a link
 * URL exists.
 */
package app.weather.detail

import control.Button
import core.AppThreads
import i18n.Translations
import platform.Browser
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Sprite
import yo.lib.mp.gl.core.AppStage
import yo.lib.mp.model.weather.WeatherManager

class ProviderItem: DetailItem() {
  @get:JvmName("buttonLazy")
  private val button: Button by lazy {
    val uiManager = (inspector.requireStage() as AppStage).getUiManager()
    val uiScale = uiManager.getScale()
    val result = Button()
    result.name = "yo-transparent-button"
    result.init()
    result.ignoreRemovedInvisible = true
    result.setBackgroundColor(0x0)
    result.setPressedEffect("alpha")
    result.setHoverEffect("color")
    // Padding is 1 unit per UI scale on every side, and the minimum width is 50 units scaled the
    // same way.
    val frameWidth = 1 * uiScale
    result.setPaddingTop(frameWidth)
    result.setPaddingBottom(frameWidth)
    result.setPaddingLeft(frameWidth)
    result.setPaddingRight(frameWidth)
    result.setContentOffsetX(0f)
    result.setContentOffsetY(0f)
    val min = 50 * uiScale
    result.minWidth = min
    result
  }
  private var antenna: Sprite? = null
  private val linkListener: EventListener<Event> = object : EventListener<Event> {
    override fun onEvent(value: Event) {
      // Taps are ignored when the inspector is not interactive or the weather has no link URL; the
      // browser opens through a post to the main thread.
      if (!inspector.isInteractive()) return
      val link = inspector.momentModel.weather.link ?: return
      val linkUrl = link.getUrl() ?: return
      AppThreads.main().post {
        Browser.openUrl(linkUrl)
      }
    }
  }

  private fun getButton(): Button {
    return button
  }

  override fun getDisplayObject(): DisplayObject {
    return getButton()
  }

  private fun getAntenna(): Sprite {
    // Created once and reused; each updateValues sets the same sprite as the icon.
    if (antenna == null) {
      antenna = (inspector.requireStage() as AppStage).getUiAtlas().createSprite("antenna")
      antenna!!.setFiltering(2)
    }
    return antenna!!
  }

  override fun addListeners() {
    getButton().setSkin(inspector.getButtonSkin())
    getButton().onAction.add(linkListener)
  }

  override fun removeListeners() {
    getButton().onAction.remove(linkListener)
  }

  override fun updateValues() {
    val moment = inspector.momentModel
    val weather = moment.weather
    val locationInfo = moment.location.resolveCityInfo()!!
    val stationInfo = locationInfo.getStationInfo()
    val providerId = weather.providerId
    var linkUrl: String? = null
    val link = weather.link
    if (link != null) {
      linkUrl = link.getUrl()
    }
    getButton().setEnabled(linkUrl != null)
    // The label prefers the station name unless the weather is substituted, then the short
    // provider name, then the translated Unknown.
    val name: String? = when {
      stationInfo != null && !weather.isSubstituted() -> stationInfo.getName()
      providerId != null -> WeatherManager.getShortProviderName(providerId)
      else -> null
    }
    val label = name ?: Translations.translate("Unknown")
    getButton().getLabel().setText(label)
    val antenna = getAntenna()
    getButton().setIcon(antenna)
    getButton().validate()
  }
}
