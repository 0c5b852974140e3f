package inference

import app.torrivan.TorriVanLogger
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import rs.lib.mp.RsError
import rs.lib.mp.task.Task
import server.ServerInferenceResult
import server.ServerTaskParams

/**
 * Asks the inference server for the sky mask of a photo: one that it uploads, or one that the
 * server already holds. The server answers with the mask, or with an error status and a text that
 * becomes the details of the task's error.
 */
class ServerInferenceTask private constructor(
    private val photoBytes: ByteArray?,
    private val params: ServerTaskParams?,
) : Task() {
    constructor(photoBytes: ByteArray) : this(photoBytes, null)

    constructor(params: ServerTaskParams) : this(null, params)

    private var call: Call? = null
    private var resultBytes: ByteArray? = null
    private var inferenceResult: ServerInferenceResult? = null

    /** The mask that the server sent, null until it arrives. */
    fun resultBytes(): ByteArray? = resultBytes

    /** Only after resultBytes() has arrived. */
    fun inferenceResult(): ServerInferenceResult = checkNotNull(inferenceResult)

    override fun doStart() {
        val request = Request.Builder()
        if (photoBytes != null) {
            request.url("$serverUrl/inference").post(photoBytes.toRequestBody("image/jpeg".toMediaType()))
        } else {
            request.url("$serverUrl/inference/${checkNotNull(params).photoId}")
        }
        val startTime = System.currentTimeMillis()
        val call = client.newCall(request.build())
        this.call = call
        call.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                TorriVanLogger.logResponse(response)
                val body = response.use { it.body!!.bytes() }
                TorriVanLogger.logTime(System.currentTimeMillis() - startTime)
                if (!response.isSuccessful) {
                    errorFinishThreadSafe(RsError("error", String(body)))
                    return
                }
                inferenceResult = ServerInferenceResult(checkNotNull(response.header("X-Photo-Id")))
                resultBytes = body
                finish()
            }

            override fun onFailure(call: Call, e: IOException) {
                errorFinishThreadSafe(RsError("error", e.message))
            }
        })
    }

    override fun doCancel() {
        call?.cancel()
    }

    companion object {
        private val client = OkHttpClient()

        /** The inference server's address, such as http://host:port; a setting of the app. */
        lateinit var serverUrl: String
    }
}
