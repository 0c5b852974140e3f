/*
 * Opens image input from a local file; each call opens a new FileInputStream, which throws
 * FileNotFoundException if the file cannot be opened.
 */
package app.photoinput

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class FileStreamProvider(
    private val file: File,
) : ImageStreamProvider() {
    @Throws(FileNotFoundException::class)
    override fun openStream(): InputStream = FileInputStream(file)
}
