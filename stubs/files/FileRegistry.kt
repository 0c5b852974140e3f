// Stand-in for the app's registry of open files: keeps each file by its path.
package files

import rs.lib.mp.file.File

class FileRegistry {
    companion object {
        val files = LinkedHashMap<String, File>()

        fun register(file: File) {
            files[file.path] = file
        }
    }
}
