/*
 * Opens one entry of an already-open ZipFile as image input; the ZipFile must stay open while the
 * returned stream is read.
 */
package app.photoinput

import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class ZipEntryStreamProvider(
    private val zipEntry: ZipEntry,
    private val zipFile: ZipFile,
) : ImageStreamProvider() {
    @Throws(IOException::class)
    override fun openStream(): InputStream = zipFile.getInputStream(zipEntry)
}
