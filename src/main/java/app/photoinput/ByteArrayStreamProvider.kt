/*
 * Serves an in-memory byte array as image input, giving a fresh stream over the same bytes on each
 * open.
 */
package app.photoinput

import java.io.ByteArrayInputStream
import java.io.InputStream

class ByteArrayStreamProvider(
    private val bytes: ByteArray,
) : ImageStreamProvider() {
    override fun openStream(): InputStream = ByteArrayInputStream(bytes)
}
