// Stand-in for the app's units library: the unit chosen for each aspect, conversion from the
// model's metric values (°C, m/s, hPa, m) and formatting.
package units

import java.util.Locale
import kotlin.math.roundToInt

class UnitManager {
    /** The unit of each aspect; the caller may change them. */
    val units = hashMapOf("temperature" to "c", "wind_speed" to "m/s", "pressure" to "hPa", "distance" to "km")

    fun getUnit(aspect: String) = units[aspect]

    companion object {
        private val instance = UnitManager()

        /** How many of each unit make one of the model's unit; °F is offset by 32 as well. */
        private val factors = mapOf(
            "c" to 1f, "f" to 1.8f, "m/s" to 1f, "km/h" to 3.6f, "mph" to 2.23694f, "kts" to 1.94384f,
            "hPa" to 1f, "mmHg" to 0.750062f, "inHg" to 0.0295300f, "km" to 0.001f, "mi" to 0.000621371f,
        )

        fun getInstance() = instance

        fun formatValue(aspect: String, value: Float, withUnit: Boolean): String {
            val unit = instance.getUnit(aspect)!!
            val converted = value * factors.getValue(unit) + if (unit == "f") 32 else 0
            val text = if (unit == "inHg") "%.2f".format(Locale.US, converted) else converted.roundToInt().toString()
            return if (withUnit) text + " " + UnitLabels.getLabel(unit) else text
        }
    }
}

object UnitLabels {
    fun getLabel(unit: String) = when (unit) {
        "c" -> "°C"
        "f" -> "°F"
        else -> unit
    }
}
