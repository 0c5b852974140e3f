// Stand-in for the app's browser launcher: logs and keeps each url it is asked to open.
package platform

import android.util.Log

object Browser {
    val openedUrls = mutableListOf<String>()

    fun openUrl(url: String) {
        openedUrls.add(url)
        Log.i("Browser", "open $url")
    }
}
