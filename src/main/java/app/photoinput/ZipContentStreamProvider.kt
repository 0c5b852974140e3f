/*
 * Finds one named entry inside a zip archive reached through a content Uri and returns a stream
 * positioned at that entry's data. The archive is scanned from the start on every call.
 */
package app.photoinput

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class ZipContentStreamProvider(
    private val context: Context,
    private val uri: Uri,
    private val fileName: String,
) : ImageStreamProvider() {
    @Throws(IOException::class)
    override fun openStream(): InputStream? {
        val inputStream = context.contentResolver.openInputStream(uri)
        val zipInputStream = ZipInputStream(inputStream)
        try {
            var entry: ZipEntry? = zipInputStream.nextEntry
            // Names are compared exactly, so the full path inside the archive must match fileName,
            // e.g. "img/a.jpg" does not match "a.jpg".
            while (entry != null) {
                if (entry.name == fileName) {
                    // Left open on purpose: reads from this stream yield only the matched entry's
                    // bytes, and the caller must close it.
                    return zipInputStream
                }
                entry = zipInputStream.nextEntry
            }
        } catch (e: IOException) {
            zipInputStream.close()
            throw e
        }
        // No entry matched, so the stream is closed and null is returned.
        zipInputStream.close()
        return null
    }
}
