package inference

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.photoinput.ImageStreamProvider
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.roundToInt
import rs.lib.mp.task.Task

/**
 * Decodes the provider's photo, scales it down so that its long side is at most maxSide, and
 * encodes it as JPEG. photoBytes() is null when the photo can't be read.
 */
class PreparePhotoTask(
    private val provider: ImageStreamProvider,
    private val maxSide: Int,
) : Task() {
    private var photoBytes: ByteArray? = null

    fun photoBytes(): ByteArray? = photoBytes

    override fun doStart() {
        val bitmap = try {
            provider.openStream()?.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
        if (bitmap != null) {
            val scale = maxSide.toFloat() / max(bitmap.width, bitmap.height)
            val scaled = if (scale < 1) {
                Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).roundToInt(), (bitmap.height * scale).roundToInt(), true)
            } else {
                bitmap
            }
            val out = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            photoBytes = out.toByteArray()
        }
        finish()
    }

    companion object {
        private const val JPEG_QUALITY = 90
    }
}
