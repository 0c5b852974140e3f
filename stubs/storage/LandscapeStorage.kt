// Stand-in for the app's landscape storage: each landscape's file is kept in one folder, a setting.
package storage

import rs.lib.mp.file.File
import yo.lib.mp.model.landscape.LandscapeInfo

class LandscapeStorage {
    companion object {
        lateinit var folder: java.io.File

        fun getLandscapeFile(info: LandscapeInfo) = File(java.io.File(folder, info.id).path)
    }
}
