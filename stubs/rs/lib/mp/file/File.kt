// Stand-in for the app's file class: a path that opens for reading.
package rs.lib.mp.file

import java.io.FileInputStream
import java.io.InputStream

class File(val path: String) {
    var input: InputStream? = null
        private set

    /** Opens the file for reading; a missing file throws. */
    fun open() {
        input = FileInputStream(path)
    }
}
