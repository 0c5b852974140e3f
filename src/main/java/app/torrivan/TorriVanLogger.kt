/*
 * Reports server sky inference timings to the logger and errors and durations to analytics as
 * string-valued event maps.
 */
package app.torrivan

import core.Analytics
import core.Logger
import okhttp3.Response

object TorriVanLogger {
    fun logStep(
        step: String,
        t: Long,
    ) {
        Logger.info("server_sky_inference: $step $t ms")
    }

    fun logResponse(response: Response) {
        // A missing or non-numeric header gives null, and nothing is logged; e.g. "350" logs
        // "server_sky_inference: inference 350 ms".
        val t = response.header("X-Task-Processing-Time")?.toLongOrNull()
        if (t != null) {
            logStep("inference", t)
        }
    }

    fun logError(cause: String) {
        val map = HashMap<String, String>()
        map["cause"] = cause
        Analytics.logEvent("server_sky_inference_error", map)
    }

    /**
     * The time is sent as its decimal text under the key time_msec.
     */
    fun logTime(time: Long) {
        val map =
            HashMap<String, String>().apply {
                put("time_msec", "$time")
            }
        Analytics.logEvent("server_sky_inference_time", map)
    }
}
