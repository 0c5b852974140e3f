// Stand-ins for the app's core services. They log to Android's log; Analytics also keeps the
// events it got, so a caller can read them.
package core

import android.os.Handler
import android.os.Looper
import android.util.Log

object Analytics {
    val events = mutableListOf<Pair<String, Map<String, String>?>>()

    @Synchronized
    fun logEvent(name: String, params: Map<String, String>?) {
        events.add(name to params)
        Log.i("Analytics", "$name $params")
    }
}

object Logger {
    fun info(message: String) {
        Log.i("Logger", message)
    }
}

object CrashReporter {
    fun putValue(key: String, value: String) {
        Log.i("CrashReporter", "$key=$value")
    }

    fun report(e: Throwable) {
        Log.e("CrashReporter", "report", e)
    }
}

object AppThreads {
    /** Posts to Android's main looper. */
    fun main() = Handler(Looper.getMainLooper())
}
