/*
 * Tests the weather detail items by attaching them to one shared parent through a DetailInspector
 * over a fixed summer noon and one MomentWeather, then reading the visible texts, arrows and
 * colours they show. JUnit makes a new instance for every test, so each test starts from this
 * weather and changes it in place. After a change, updateValues makes an item reread it.
 * WeatherManager.shortProviderNames and Browser.openedUrls are global and outlive a test.
 */
package app.weather.detail

import android.os.Looper
import control.Button
import platform.Browser
import rs.lib.mp.event.Event
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.DisplayObject
import text.TextField
import java.time.Instant
import java.util.TimeZone
import kotlin.math.PI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.LayoutGroup
import view.Arrow
import view.MomentView
import yo.lib.mp.gl.core.AppStage
import yo.lib.mp.model.location.Location
import yo.lib.mp.model.location.LocationInfo
import yo.lib.mp.model.location.StationInfo
import yo.lib.mp.model.location.moment.Moment
import yo.lib.mp.model.location.moment.MomentModel
import yo.lib.mp.model.weather.MomentWeather
import yo.lib.mp.model.weather.WeatherLink
import yo.lib.mp.model.weather.WeatherManager

@RunWith(RobolectricTestRunner::class)
class DetailItemsTest {
    private val weather = MomentWeather().apply {
        have = true
        description = "Clear"
        temperature.value = 21f
        feelsLike.value = 19.4f
        dewPoint.value = 12f
        humidity.value = 55f
        visibility.value = 10000f
        pressure.value = 1013.2f
        pressure.trend = 0.5f
        ultraVioletIndex.value = 5
        water.swimmingTemperature.value = 18f
        wind.speed.value = 5f
        wind.gustsSpeed.value = 9f
        wind.direction.value = 270f
        link = WeatherLink("https://weather.example/berlin")
        providerId = "met"
        updateTime = Instant.parse("2024-06-21T11:30:00Z").toEpochMilli()
    }
    private val parent = Container()

    /** Berlin, or a place as far north, at noon in summer. */
    private fun inspector(latitude: Double = 52.52) = DetailInspector(
        MomentModel(
            Location(latitude, 13.405, LocationInfo(StationInfo("Tegel"))),
            Moment(Instant.parse("2024-06-21T10:00:00Z").toEpochMilli(), TimeZone.getTimeZone("Europe/Berlin")),
            weather,
        ),
        AppStage.getInstance(),
    )

    /**
     * Attaches the item to the shared parent and returns it. The default argument builds a fresh
     * inspector on every call.
     */
    private fun <T : DetailItem> T.attached(inspector: DetailInspector = inspector()) = apply { attach(inspector, parent) }

    /** The visible texts, in order. */
    private fun DisplayObject.texts(): List<String> = when {
        !visible -> emptyList()
        this is TextField -> listOf(text)
        this is Container -> children.flatMap { it.texts() }
        else -> emptyList()
    }

    private fun DetailItem.shows() = getDisplayObject().texts().joinToString(" ")

    /**
     * In the pressure item's LayoutGroup, the trend arrow is the second child.
     */
    private fun PressureItem.arrow() = (getDisplayObject() as LayoutGroup).children[1] as Arrow

    private fun WindItem.arrow() = (getDisplayObject() as WindGroup).getArrow()

    @Test
    fun everyItemShowsTheMomentAndFollowsItsChanges() {
        val inspector = inspector()
        val temperature = TemperatureItem()
        val moment = MomentItem()
        val items = listOf(
            temperature, DescriptionDetail(), FeelsLikeDetail(), HumidityDetail(), DewPointDetail(),
            VisibilityItem(), UpdateTimeItem(), DayLengthDetail(), MoonPhaseDetail(), SunriseItem(), SunsetItem(),
            UvIndexItem(), WaterItem(), PressureItem(), WindItem(), ProviderItem(), moment,
        ).onEach { it.attached(inspector) }
        // Texts are listed in attach order. "Updated 13:30" is the 11:30 UTC update time shown in
        // Berlin's summer offset of two hours. "W 5-9 m/s" comes from the 270° direction, the
        // speed of 5 and the gusts of 9.
        assertEquals(
            listOf(
                "21°", "Clear", "Feels like 19°", "Humidity 55%", "Dew point 12°", "Visibility 10 km",
                "Updated 13:30", "Day length 16h 50m", "Moon Phase 100%", "04:43", "21:33", "UV index 5",
                "Water 18°", "Pressure 1013 hPa", "W 5-9 m/s", "Tegel", "",
            ),
            items.map { it.shows() },
        )
        assertSame(inspector.momentModel.moment, (moment.getDisplayObject() as MomentView).moment)
        // The parent's children must be exactly the items' display objects, in attach order.
        assertEquals(items.map { it.getDisplayObject() }, parent.children)

        // Changes to the weather and the colour show only after updateValues and updateColors are
        // called explicitly.
        weather.temperature.value = 25f
        inspector.color = 0x336699
        temperature.updateValues()
        temperature.updateColors()
        assertEquals("25°", temperature.shows())
        assertEquals(0x336699, temperature.getDisplayObject().color)

        // Detaching every item must leave the parent empty.
        items.forEach { it.detach() }
        assertTrue(parent.children.isEmpty())
    }

    @Test
    fun pressureArrowFollowsTheTrend() {
        // Worked values: a trend of 1 gives -160°, -0.5 gives -65° and 0 gives -90°, and NaN
        // passes through as NaN.
        assertEquals(-160f, PressureItem.angleFromTrend(1f))
        assertEquals(-65f, PressureItem.angleFromTrend(-0.5f))
        assertEquals(-90f, PressureItem.angleFromTrend(0f))
        assertTrue(PressureItem.angleFromTrend(Float.NaN).isNaN())

        val item = PressureItem().attached()
        // The weather's trend of 0.5 gives -115°, which the arrow stores in radians.
        assertEquals((-115 * PI / 180).toFloat(), item.arrow().rotation)
        assertEquals(0xffffff, item.arrow().getSprite().color)
        // At a trend of -1 the arrow turns red at 0.7 alpha, where at 0.5 it was white.
        weather.pressure.trend = -1f
        item.updateValues()
        assertEquals(0xfc5052, item.arrow().getSprite().color)
        assertEquals(0.7f, item.arrow().getSprite().alpha)
        // A pressure error shows "Pressure ?" and hides the arrow.
        weather.pressure.error = "no data"
        item.updateValues()
        assertEquals("Pressure ?", item.shows())
        assertFalse(item.arrow().visible)
    }

    @Test
    fun windShowsCalmVariableAndNothingOnError() {
        val item = WindItem().attached()
        // 270° is stored as radians.
        assertEquals((270 * PI / 180).toFloat(), item.arrow().rotation)
        weather.wind.direction.variable = true
        item.updateValues()
        assertEquals("Variable 5-9 m/s", item.shows())
        assertFalse(item.arrow().visible)
        // A speed of 0 shows "Calm" even while the direction is variable. Setting the speed back
        // to 5 brings back the variable form.
        weather.wind.speed.value = 0f
        item.updateValues()
        assertEquals("Calm", item.shows())
        weather.wind.speed.value = 5f
        item.updateValues()
        assertEquals("Variable 5-9 m/s", item.shows())
        // A wind error blanks the whole row.
        weather.wind.error = "no data"
        item.updateValues()
        assertEquals("", item.shows())
    }

    @Test
    fun uvAndWaterHideWithoutData() {
        // A null UV index and a NaN water temperature both count as no data, so each item shows
        // nothing.
        weather.ultraVioletIndex.value = null
        weather.water.swimmingTemperature.value = Float.NaN
        assertEquals("", UvIndexItem().attached().shows())
        assertEquals("", WaterItem().attached().shows())
    }

    @Test
    fun sunThatNeitherRisesNorSetsIsAbsent() {
        // At 78.2° north near midsummer the sun stays up all day, so sunrise and sunset show
        // "absent" and the day lasts 24h 00m.
        val inspector = inspector(latitude = 78.2)
        assertEquals("absent", SunriseItem().attached(inspector).shows())
        assertEquals("absent", SunsetItem().attached(inspector).shows())
        assertEquals("Day length 24h 00m", DayLengthDetail().attached(inspector).shows())
    }

    @Test
    fun providerNameFallsBackAndTapOpensTheLinkOnlyWhenInteractive() {
        weather.substituted = true
        // The short name "MET" replaces the id "met". Once providerId is null, the item falls back
        // to "Unknown".
        WeatherManager.shortProviderNames["met"] = "MET"
        val item = ProviderItem().attached()
        assertEquals("MET", item.shows())
        weather.providerId = null
        item.updateValues()
        assertEquals("Unknown", item.shows())

        // The item is attached while the inspector isn't interactive, then switched on. Exactly
        // one URL opening shows that interactive is read when each tap is dispatched, so the first
        // tap does nothing.
        val inspector = inspector().apply { interactive = false }
        val button = ProviderItem().attached(inspector).getDisplayObject() as Button
        // openedUrls is global, so it is cleared just before the taps.
        Browser.openedUrls.clear()
        button.onAction.dispatch(Event())
        inspector.interactive = true
        button.onAction.dispatch(Event())
        // Idling the main looper runs the work that the tap posted before the URLs are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("https://weather.example/berlin"), Browser.openedUrls)
    }
}
