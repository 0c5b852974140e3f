/*
 * Opens a landscape file, taken from an item's file URL or from storage, and registers each file
 * once it is opened.
 */
package app.landscape.file

import files.FileRegistry
import landscapes.LandscapeItem
import rs.lib.mp.file.File
import storage.LandscapeStorage
import yo.lib.mp.model.landscape.LandscapeInfo

fun openItemFile(item: LandscapeItem) {
    val path = checkNotNull(item.fileUrl).replace("file://", "")
    val file = File(path)
    file.open()
    FileRegistry.register(file)
}

fun openLandscapeFile(info: LandscapeInfo) {
    val file: File = LandscapeStorage.getLandscapeFile(info)
    file.open()
    FileRegistry.register(file)
}
