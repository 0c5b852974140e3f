/*
 * Checks each ImageStreamProvider kind against a five-byte photo. The byte-array, file and
 * zip-entry providers must return the whole photo on two reads in a row, and a file provider for a
 * missing file throws. The Uri providers must read through the context's content resolver, with a
 * zip provider returning null for an entry the archive lacks.
 */
package app.photoinput

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StreamProvidersTest {
    @get:Rule val folder = TemporaryFolder()
    private val photo = byteArrayOf(1, 2, 3, 4, 5)

    /**
     * The !! fails the test when openStream() returns null. use closes the stream once it has been
     * read.
     */
    private fun ImageStreamProvider.read() = openStream()!!.use { it.readBytes() }

    private fun zipWithPhoto(): File {
        // TemporaryFolder.newFile throws if the name already exists, so each test calls this at
        // most once.
        val file = folder.newFile("photos.zip")
        ZipOutputStream(file.outputStream()).use {
            it.putNextEntry(ZipEntry("photo.jpg"))
            it.write(photo)
        }
        return file
    }

    @Test
    fun plainProvidersGiveAFreshStreamOnEveryCall() {
        val file = folder.newFile("photo.jpg").apply { writeBytes(photo) }
        val zip = ZipFile(zipWithPhoto())
        val providers = listOf(
            ByteArrayStreamProvider(photo),
            FileStreamProvider(file),
            ZipEntryStreamProvider(zip.getEntry("photo.jpg"), zip),
        )
        for (provider in providers) {
            assertArrayEquals(photo, provider.read())
            // The second read shows that every call opens a fresh stream rather than returning one
            // that has already been read to its end.
            assertArrayEquals(photo, provider.read())
        }
    }

    @Test(expected = FileNotFoundException::class)
    fun missingFileThrows() {
        FileStreamProvider(File(folder.root, "missing.jpg")).openStream()
    }

    @Test
    fun uriProvidersReadThroughTheContentResolver() {
        val context = RuntimeEnvironment.getApplication()
        val uri = Uri.parse("content://photos/1")
        shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream(photo))
        assertArrayEquals(photo, ContentUriStreamProvider(context, uri).read())

        val zipUri = Uri.fromFile(zipWithPhoto())
        assertArrayEquals(photo, ZipContentStreamProvider(context, zipUri, "photo.jpg").read())
        // An entry missing from the zip gives null rather than an exception.
        assertNull(ZipContentStreamProvider(context, zipUri, "other.jpg").openStream())
    }
}
