// The example: does a caller's part for every job under Robolectric, the Android host, and prints
// what comes of it. Run it with `mvn -q -Pexample test`, and -Dphoto=PATH for a photo of your own.
import android.net.Uri
import app.landscape.file.openItemFile
import app.landscape.file.openLandscapeFile
import app.photoinput.ByteArrayStreamProvider
import app.photoinput.ContentUriStreamProvider
import app.photoinput.FileStreamProvider
import app.photoinput.ZipContentStreamProvider
import app.photoinput.ZipEntryStreamProvider
import app.torrivan.SkyMaskInferenceTask
import app.weather.detail.*
import files.FileRegistry
import inference.ServerInferenceTask
import inferenceserver.InferenceServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import landscapes.LandscapeItem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.DisplayObject
import server.ServerTaskParams
import storage.LandscapeStorage
import text.TextField
import view.MomentView
import yo.lib.mp.gl.core.AppStage
import yo.lib.mp.model.landscape.LandscapeInfo
import yo.lib.mp.model.location.Location
import yo.lib.mp.model.location.LocationInfo
import yo.lib.mp.model.location.StationInfo
import yo.lib.mp.model.location.moment.Moment
import yo.lib.mp.model.location.moment.MomentModel
import yo.lib.mp.model.weather.MomentWeather
import yo.lib.mp.model.weather.WeatherLink

/**
 * RobolectricTestRunner supplies Android's classes on the JVM, so Uri, the content resolver,
 * Looper and Log all work here without a device.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    /**
     * One temporary folder is shared by every job. streams() writes the photo and the zip into it,
     * and landscapes() makes it LandscapeStorage's folder and writes its files there.
     */
    private val folder = Files.createTempDirectory("example").toFile()

    /**
     * Prints the heading and then runs the job. An Exception is caught and printed, so a failing
     * job doesn't stop the jobs after it. Throwables that aren't Exceptions still propagate and
     * end run().
     */
    private fun step(name: String, block: () -> Unit) {
        println("== $name")
        try {
            block()
        } catch (e: Exception) {
            println("error: $e")
        }
    }

    /**
     * Gathers the visible texts of a display tree, depth first. An invisible node hides its whole
     * subtree. A MomentView adds one line naming its moment's date, and any other node that is
     * neither text nor container adds nothing.
     */
    private fun DisplayObject.texts(): List<String> = when {
        !visible -> emptyList()
        this is TextField -> listOf(text)
        this is MomentView -> listOf("the moment of ${Date(moment.time)}")
        this is Container -> children.flatMap { it.texts() }
        else -> emptyList()
    }

    @Test
    fun run() {
        // serverUrl must be set before any task starts. ServerInferenceTask reads it in doStart,
        // and as a lateinit it throws if read unset.
        val server = InferenceServer()
        ServerInferenceTask.serverUrl = server.url
        println("Inference server at ${server.url}")
        step("Weather details, Berlin, now") { details() }
        // -Dphoto names a file that is read whole here, outside any step, so a bad path ends run()
        // before the photo jobs. Without the property, the generated photo is used.
        val photo = System.getProperty("photo")?.let { File(it).readBytes() } ?: madePhoto()
        step("Sky mask") { skyMask(photo) }
        step("Photo streams") { streams(photo) }
        step("Landscape files") { landscapes() }
        server.stop()
    }

    private fun details() {
        val weather = MomentWeather().apply {
            have = true
            description = "Partly cloudy"
            temperature.value = 18.6f
            feelsLike.value = 17.2f
            dewPoint.value = 9.8f
            humidity.value = 62f
            visibility.value = 24000f
            pressure.value = 1016.4f
            pressure.trend = -0.4f
            ultraVioletIndex.value = 4
            water.swimmingTemperature.value = 19.5f
            wind.speed.value = 4.2f
            wind.gustsSpeed.value = 8.1f
            wind.direction.value = 250f
            link = WeatherLink("https://weather.example/berlin")
            providerId = "met"
            // The weather was updated 20 minutes ago: 20 * 60_000 = 1,200,000 ms before now.
            updateTime = System.currentTimeMillis() - 20 * 60_000
        }
        val location = Location(52.52, 13.405, LocationInfo(StationInfo("Berlin-Tegel")))
        val moment = Moment(System.currentTimeMillis(), TimeZone.getTimeZone("Europe/Berlin"))
        // AppStage.getInstance() is passed as the stage. requireStage() throws when the stage is
        // null, and WindGroup casts it to AppStage to get its UI atlas.
        val inspector = DetailInspector(MomentModel(location, moment, weather), AppStage.getInstance())
        val parent = Container()
        val items = listOf(
            TemperatureItem(), DescriptionDetail(), FeelsLikeDetail(), HumidityDetail(), DewPointDetail(),
            VisibilityItem(), UpdateTimeItem(), DayLengthDetail(), MoonPhaseDetail(), SunriseItem(), SunsetItem(),
            UvIndexItem(), WaterItem(), PressureItem(), WindItem(), ProviderItem(), MomentItem(),
        )
        for (item in items) {
            // An item must be attached before getDisplayObject() is called, because it reads the
            // moment and the text style from the inspector when attached. Every item goes into the
            // same parent, in list order.
            item.attach(inspector, parent)
            println("${item.javaClass.simpleName}: ${item.getDisplayObject().texts().joinToString(" ")}")
        }
    }

    /** A photo of blue sky over green land, wider than the task's limit of 1920. */
    private fun madePhoto(): ByteArray {
        val image = BufferedImage(2400, 1600, BufferedImage.TYPE_INT_RGB)
        // Rows 0 to 699 are sky blue and rows 700 to 1599 green. With a maxSide of 1920,
        // PreparePhotoTask would scale by 1920 / 2400 = 0.8, giving 1920x1280.
        for (y in 0 until 1600) for (x in 0 until 2400) image.setRGB(x, y, if (y < 700) 0x4080e0 else 0x406030)
        // TYPE_INT_RGB has no alpha channel, which is the form ImageIO's JPEG writer accepts.
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    private fun runTask(task: SkyMaskInferenceTask) {
        // The task finishes on another thread, so the latch is counted down from onFinishSignal.
        // await's result is ignored, so after 60 seconds the task's current state is printed
        // whether or not it finished.
        val done = CountDownLatch(1)
        task.onFinishSignal.add { done.countDown() }
        task.start()
        done.await(60, TimeUnit.SECONDS)
        // The mask bytes are decoded only to read their size. With no bytes, the mask is null and
        // the size prints as null x null.
        val mask = task.getPhotoBytes()?.let { ImageIO.read(ByteArrayInputStream(it)) }
        println("error: ${task.getError()}, photo id: ${task.getInferenceResult()?.photoId}, mask: ${mask?.width}x${mask?.height}")
    }

    private fun skyMask(photo: ByteArray) {
        val task = SkyMaskInferenceTask(ByteArrayStreamProvider(photo))
        runTask(task)
        // The second request is made only when the first one returned a photo id; otherwise the
        // job stops here.
        val photoId = task.getInferenceResult()?.photoId ?: return
        println("Again from server params:")
        // With ServerTaskParams, ServerInferenceTask sends a GET to /inference/{photoId} instead
        // of uploading the photo.
        runTask(SkyMaskInferenceTask(ServerTaskParams(photoId)))
    }

    private fun streams(photo: ByteArray) {
        val context = RuntimeEnvironment.getApplication()
        val file = File(folder, "photo.jpg").apply { writeBytes(photo) }
        val zip = File(folder, "photos.zip")
        // use closes the ZipOutputStream, which writes the archive's central directory. ZipFile
        // needs that directory to open the file below.
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("photo.jpg"))
            it.write(photo)
        }
        val uri = Uri.parse("content://photos/1")
        shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream(photo))
        val providers = listOf(
            ByteArrayStreamProvider(photo),
            FileStreamProvider(file),
            ZipEntryStreamProvider(ZipEntry("photo.jpg"), ZipFile(zip)),
            ContentUriStreamProvider(context, uri),
            ZipContentStreamProvider(context, Uri.fromFile(zip), "photo.jpg"),
        )
        for (provider in providers) {
            // openStream() may return null, which prints as "null bytes". use closes each stream
            // once it has been read.
            println("${provider.javaClass.simpleName}: ${provider.openStream()?.use { it.readBytes().size }} bytes")
        }
    }

    private fun landscapes() {
        // This is set before openLandscapeFile, which resolves the name "meadow" to a file in this
        // folder.
        LandscapeStorage.folder = folder
        File(folder, "meadow").writeText("meadow landscape")
        val item = File(folder, "lake.landscape").apply { writeText("lake landscape") }
        openItemFile(LandscapeItem("file://${item.path}"))
        openLandscapeFile(LandscapeInfo("meadow"))
        // FileRegistry.files is keyed by file path. Both opened files should appear here.
        println("Registry holds: ${FileRegistry.files.keys}")
    }
}
