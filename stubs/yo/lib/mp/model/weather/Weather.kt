// Stand-in for the app's weather model: plain values that the caller fills (metric: °C, m/s, hPa,
// m, %), formatted through the chosen units.
package yo.lib.mp.model.weather

import i18n.Translations
import time.TimeFormatSettings
import time.TimeFormatter
import units.UnitLabels
import units.UnitManager
import java.util.TimeZone
import kotlin.math.roundToInt

open class WeatherValue {
    /** NaN while the value is not provided. */
    @JvmField var value = Float.NaN

    fun getValue() = value

    fun isProvided() = !value.isNaN()
}

class Pressure : WeatherValue() {
    var error: String? = null

    /** hPa per hour, NaN when unknown. */
    var trend = Float.NaN
}

class WindSpeed : WeatherValue() {
    val calm get() = value == 0f
}

class WindDirection : WeatherValue() {
    var variable = false
}

class Wind {
    var error: String? = null
    val speed = WindSpeed()
    val gustsSpeed = WeatherValue()

    /** Degrees clockwise from north that the wind blows from. */
    val direction = WindDirection()

    override fun toString() = "Wind(speed=${speed.value}, gusts=${gustsSpeed.value}, direction=${direction.value})"
}

class UltraVioletIndex {
    /** null while the index is not provided. */
    var value: Int? = null

    fun isProvided() = value != null
}

class Water {
    val swimmingTemperature = WeatherValue()
}

class WeatherLink(private val url: String?) {
    fun getUrl() = url
}

class MomentWeather {
    var have = false
    var description: String? = null
    val temperature = WeatherValue()
    val feelsLike = WeatherValue()
    val dewPoint = WeatherValue()
    val humidity = WeatherValue()
    val visibility = WeatherValue()
    val pressure = Pressure()
    val ultraVioletIndex = UltraVioletIndex()
    val water = Water()
    val wind = Wind()
    var link: WeatherLink? = null
    var providerId: String? = null
    var substituted = false

    /** When the provider updated the weather, in UTC milliseconds; 0 when unknown. */
    var updateTime = 0L

    fun isSubstituted() = substituted
}

object WeatherManager {
    /** The providers' short names by id, as the app registers them. */
    val shortProviderNames = HashMap<String, String>()

    fun getShortProviderName(providerId: String) = shortProviderNames[providerId]
}

object WeatherUtil {
    private val DIRECTIONS =
        listOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW")

    /** "?" unless the weather is there and has this value. */
    private fun valueText(weather: MomentWeather, value: WeatherValue, format: (Float) -> String) =
        if (weather.have && value.isProvided()) format(value.value) else "?"

    fun formatTemperature(weather: MomentWeather, withUnit: Boolean, withSign: Boolean) =
        formatTemperature(weather, weather.temperature, withUnit, withSign)

    fun formatTemperature(weather: MomentWeather, temperature: WeatherValue, withUnit: Boolean, withSign: Boolean) =
        valueText(weather, temperature) {
            val text = UnitManager.formatValue("temperature", it, false)
            val sign = if (withSign && !text.startsWith("-") && text != "0") "+" else ""
            sign + text + if (withUnit) UnitLabels.getLabel(UnitManager.getInstance().getUnit("temperature")!!) else "°"
        }

    fun formatFeelsLike(weather: MomentWeather) =
        Translations.translate("Feels like") + " " + formatTemperature(weather, weather.feelsLike, false, false)

    fun formatDewPoint(weather: MomentWeather) =
        Translations.translate("Dew point") + " " + formatTemperature(weather, weather.dewPoint, false, false)

    fun formatHumidity(weather: MomentWeather) =
        Translations.translate("Humidity") + " " + valueText(weather, weather.humidity) { "${it.roundToInt()}%" }

    fun formatVisibility(weather: MomentWeather) = Translations.translate("Visibility") + " " +
        valueText(weather, weather.visibility) { UnitManager.formatValue("distance", it, true) }

    fun formatPressureValue(weather: MomentWeather) = UnitManager.formatValue("pressure", weather.pressure.value, true)

    fun formatDescription(weather: MomentWeather) = if (weather.have) weather.description ?: "" else "?"

    fun formatUpdateTime(weather: MomentWeather, timeZone: TimeZone): String {
        val time = weather.updateTime
        val text = if (time == 0L) "?" else
            TimeFormatter.formatTime(TimeFormatSettings.getTimeFormat(), time + timeZone.getOffset(time), false, true)
        return Translations.translate("Updated") + " " + text
    }

    /** The compass point of a direction in degrees, of 16 or of 8. */
    fun formatWindDirection(degrees: Float, sixteenPoints: Boolean, withDegrees: Boolean): String {
        val points = if (sixteenPoints) DIRECTIONS else DIRECTIONS.filterIndexed { i, _ -> i % 2 == 0 }
        val point = points[Math.floorMod((degrees * points.size / 360).roundToInt(), points.size)]
        return if (withDegrees) "$point ${degrees.roundToInt()}°" else point
    }
}
