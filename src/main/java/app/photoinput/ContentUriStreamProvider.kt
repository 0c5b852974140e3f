/*
 * Opens image input from a content Uri through ContentStreams, turning a null stream into an
 * IOException so callers always get a stream or an exception.
 */
package app.photoinput

import android.content.Context
import android.net.Uri
import content.ContentStreams
import java.io.IOException
import java.io.InputStream

class ContentUriStreamProvider(
    private val context: Context,
    private val uri: Uri,
) : ImageStreamProvider() {
    @Throws(IOException::class)
    override fun openStream(): InputStream {
        // The exception message carries the Uri so the failing source can be identified in logs.
        return ContentStreams.openStream(context, uri)
            ?: throw IOException("Problem opening input stream for $uri")
    }
}
