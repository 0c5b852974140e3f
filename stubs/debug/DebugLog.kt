// Stand-in for the app's debug log: writes to Android's log.
package debug

import android.util.Log

object DebugLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
