/*
 * Runs SkyMaskInferenceTask against a local InferenceServer started anew for each test. A photo
 * upload must return a sky mask and a photo id, and a second request by that id must return the
 * same mask byte for byte. An unreadable photo must end with an error, while a server error ends
 * without one but stores nothing. TorriVanLogger must log the processing time only when the header
 * is a number. Results are read from the global Analytics.events list and from Robolectric's
 * ShadowLog.
 */
package app.torrivan

import app.photoinput.ByteArrayStreamProvider
import app.photoinput.FileStreamProvider
import core.Analytics
import inference.ServerInferenceTask
import inferenceserver.InferenceServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import server.ServerTaskParams

@RunWith(RobolectricTestRunner::class)
class SkyMaskInferenceTaskTest {
    private lateinit var server: InferenceServer

    @Before
    fun startServer() {
        server = InferenceServer()
        // serverUrl is a lateinit that ServerInferenceTask reads when it starts, so it is pointed
        // at this test's server before any task runs.
        ServerInferenceTask.serverUrl = server.url
        // Analytics is a single object shared by all tests, so events from earlier tests are
        // cleared here.
        Analytics.events.clear()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Starts the task and blocks until onFinishSignal fires. The assertion turns a 20-second
     * timeout into a test failure, rather than letting the test read an unfinished task. apply
     * returns the task, so calls can chain.
     */
    private fun SkyMaskInferenceTask.run() = apply {
        val done = CountDownLatch(1)
        onFinishSignal.add { done.countDown() }
        start()
        assertTrue(done.await(20, TimeUnit.SECONDS))
    }

    /**
     * Returns the parameters of the newest event with this name, or null when none was logged.
     */
    private fun analyticsEvent(name: String) = Analytics.events.lastOrNull { it.first == name }?.second

    /** A landscape photo larger than the task's limit: blue sky above green ground. */
    private fun photo(): ByteArray {
        val image = BufferedImage(2400, 1200, BufferedImage.TYPE_INT_RGB)
        // The top 600 of 1200 rows are sky blue and the rest green, and the 2400-pixel width is
        // above the limit.
        for (y in 0 until 1200) for (x in 0 until 2400) image.setRGB(x, y, if (y < 600) 0x3070e0 else 0x307020)
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    @Test
    fun photoAndThenItsServerIdGiveASkyMask() {
        val task = SkyMaskInferenceTask(ByteArrayStreamProvider(photo())).run()
        assertNull(task.getError())
        val mask = ImageIO.read(ByteArrayInputStream(task.getPhotoBytes()))
        // A long side of at most 1920 shows the photo was scaled down before upload.
        assertTrue(maxOf(mask.width, mask.height) in 1..1920)
        // getRGB returns ARGB, so and 0xffffff drops the alpha byte. A pixel near the top, in the
        // sky, must be white, and one near the bottom, on the ground, must be black.
        assertEquals(0xffffff, mask.getRGB(10, 10) and 0xffffff)
        assertEquals(0, mask.getRGB(10, mask.height - 10) and 0xffffff)
        // toLong throws unless time_msec is a number, so this checks the value as well as its
        // presence.
        assertNotNull(analyticsEvent("server_sky_inference_time")!!["time_msec"]!!.toLong())
        assertTrue(ShadowLog.getLogs().any { it.msg.matches(Regex("server_sky_inference: inference \\d+ ms")) })

        // Asks by photo id alone, so the server must answer from the photo it kept from the first
        // request.
        val again = SkyMaskInferenceTask(ServerTaskParams(task.getInferenceResult()!!.photoId)).run()
        assertEquals(task.getInferenceResult()!!.photoId, again.getInferenceResult()!!.photoId)
        assertArrayEquals(task.getPhotoBytes(), again.getPhotoBytes())
    }

    @Test
    fun unreadablePhotoFinishesWithAnError() {
        // A relative path that doesn't exist makes the provider fail, and the task ends at the
        // photo-preparing stage.
        val task = SkyMaskInferenceTask(FileStreamProvider(File("missing.jpg"))).run()
        assertNotNull(task.getError())
        assertEquals(mapOf("cause" to "preparingPhotoForInference"), analyticsEvent("server_sky_inference_error"))
    }

    @Test
    fun serverErrorIsLoggedAndStoresNothing() {
        // The server doesn't know this id and answers with an error status. The task finishes
        // without an error but with no mask and no result, and the server's text appears in the
        // analytics cause.
        val task = SkyMaskInferenceTask(ServerTaskParams("unknown")).run()
        assertNull(task.getError())
        assertNull(task.getPhotoBytes())
        assertNull(task.getInferenceResult())
        assertEquals(mapOf("cause" to "s No photo with id unknown"), analyticsEvent("server_sky_inference_error"))
    }

    @Test
    fun responseLogsTheProcessingTimeOnlyWhenItIsANumber() {
        // Builds a bare 200 response that carries X-Task-Processing-Time only when time is not
        // null.
        fun response(time: String?) = Response.Builder()
            .request(Request.Builder().url("http://localhost/").build())
            .protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .apply { if (time != null) header("X-Task-Processing-Time", time) }
            .build()
        // The log is cleared first, so only the three calls below are counted.
        ShadowLog.clear()
        TorriVanLogger.logResponse(response("42"))
        TorriVanLogger.logResponse(response(null))
        TorriVanLogger.logResponse(response("soon"))
        // Only the numeric header produces a line. A missing header and a non-numeric one log
        // nothing under the Logger tag.
        assertEquals(listOf("server_sky_inference: inference 42 ms"), ShadowLog.getLogsForTag("Logger").map { it.msg })
    }
}
