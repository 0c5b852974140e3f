// Stand-in for the app's time library. The times formatted here are local: milliseconds of the
// local wall clock, counted as if it were UTC.
package time

import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.text.SimpleDateFormat

object TimeFormatSettings {
    /** "HH:mm" for a 24-hour clock, "h:mm" for a 12-hour one. */
    var pattern = "HH:mm"

    fun getTimeFormat() = pattern
}

object TimeFormatter {
    fun formatTime(format: String, localTime: Long, withSeconds: Boolean, withAmPm: Boolean): String {
        var pattern = if (withSeconds) "$format:ss" else format
        if (withAmPm && 'h' in format) pattern += " a"
        val formatter = SimpleDateFormat(pattern, Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.format(Date(localTime))
    }
}

/** A repeating timer of the app's; nothing here starts it, so stopping it has nothing to do. */
class Timer(val delay: Long) {
    fun stop() {}
}
