// Stand-in for the app's moment model: a place, a time and the weather that the caller fills, and
// what follows from them: sunrise, sunset and day length from the place's coordinates and the local
// date, and the moon's phase from the time.
package yo.lib.mp.model.location.moment

import i18n.Translations
import yo.lib.mp.model.location.Location
import yo.lib.mp.model.weather.MomentWeather
import java.util.TimeZone
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

private const val DAY_MS = 86_400_000L
private const val J2000 = 2451545.0

/** The Julian date at the start of 1970 UTC. */
private const val UNIX_EPOCH_JD = 2440587.5
private const val SYNODIC_MONTH_DAYS = 29.530588853

/** A new moon: 2000-01-06 18:14 UTC. */
private const val NEW_MOON_JD = 2451550.1

private fun julianDate(time: Long) = time.toDouble() / DAY_MS + UNIX_EPOCH_JD

/** The part of the moon's month gone by at this time: 0 at new moon, 0.5 at full moon. */
private fun moonAge(time: Long): Double {
    val age = (julianDate(time) - NEW_MOON_JD) / SYNODIC_MONTH_DAYS % 1
    return if (age < 0) age + 1 else age
}

/** time is in UTC milliseconds. */
class Moment(var time: Long, private val timeZone: TimeZone) {
    fun getTimeZone() = timeZone
}

class MomentModel(val location: Location, val moment: Moment, val weather: MomentWeather) {
    val day = MomentDay(this)
    val astro = MomentAstro(this)
}

/** Local times of sunrise and sunset, 0 where the sun doesn't rise or set that day. */
class SunRiseSetTime(private val riseTime: Long, private val setTime: Long, val dayLength: Long) {
    fun getRiseTime() = riseTime

    fun getSetTime() = setTime
}

class SunMoonState(val moonPhase: Float)

class MomentDay(private val model: MomentModel) {
    /** By the sunrise equation, for the moment's local date. */
    fun getSunRiseSetTime(): SunRiseSetTime {
        val time = model.moment.time
        val offset = model.moment.getTimeZone().getOffset(time)
        val local = time + offset
        val noon = local - Math.floorMod(local, DAY_MS) + DAY_MS / 2 - offset
        val latitude = Math.toRadians(model.location.latitude)
        val longitude = model.location.longitude
        val meanNoon = Math.round(julianDate(noon) - J2000 + longitude / 360) - longitude / 360
        val anomaly = Math.toRadians(357.5291 + 0.98560028 * meanNoon)
        val center = 1.9148 * sin(anomaly) + 0.02 * sin(2 * anomaly) + 0.0003 * sin(3 * anomaly)
        val eclipticLongitude = anomaly + Math.toRadians(center + 180 + 102.9372)
        val transit = J2000 + meanNoon + 0.0053 * sin(anomaly) - 0.0069 * sin(2 * eclipticLongitude)
        val sinDeclination = sin(eclipticLongitude) * sin(Math.toRadians(23.4397))
        val cosDeclination = sqrt(1 - sinDeclination * sinDeclination)
        val cosHourAngle =
            (sin(Math.toRadians(-0.833)) - sin(latitude) * sinDeclination) / (cos(latitude) * cosDeclination)
        if (cosHourAngle > 1) return SunRiseSetTime(0, 0, 0)
        if (cosHourAngle < -1) return SunRiseSetTime(0, 0, DAY_MS)
        val halfDay = acos(cosHourAngle) / (2 * PI)
        val rise = Math.round((transit - halfDay - UNIX_EPOCH_JD) * DAY_MS) + offset
        val set = Math.round((transit + halfDay - UNIX_EPOCH_JD) * DAY_MS) + offset
        return SunRiseSetTime(rise, set, set - rise)
    }

    fun isMoonGrowing() = moonAge(model.moment.time) < 0.5
}

class MomentAstro(private val model: MomentModel) {
    /** moonPhase is the lit part of the moon's disc, from 0 to 1. */
    fun getSunMoonState() = SunMoonState(((1 - cos(2 * PI * moonAge(model.moment.time))) / 2).toFloat())
}

object MomentModelUtil {
    fun formatDayLength(model: MomentModel): String {
        val minutes = model.day.getSunRiseSetTime().dayLength / 60_000
        return Translations.translate("Day length") + " ${minutes / 60}h " + "%02dm".format(minutes % 60)
    }
}
