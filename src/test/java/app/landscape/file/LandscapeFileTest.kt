package app.landscape.file

import files.FileRegistry
import java.io.FileNotFoundException
import landscapes.LandscapeItem
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import storage.LandscapeStorage
import yo.lib.mp.model.landscape.LandscapeInfo

class LandscapeFileTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun openedFilesAreRegisteredAndMissingOnesThrow() {
        val itemFile = folder.newFile("item.landscape")
        openItemFile(LandscapeItem("file://" + itemFile.path))
        assertNotNull(FileRegistry.files.getValue(itemFile.path).input)

        // The folder must be set before openLandscapeFile, so that the name "forest" resolves to
        // folder.root/forest.
        LandscapeStorage.folder = folder.root
        val stored = folder.newFile("forest")
        openLandscapeFile(LandscapeInfo("forest"))
        assertNotNull(FileRegistry.files.getValue(stored.path).input)

        val missing = folder.root.path + "/missing"
        assertThrows(FileNotFoundException::class.java) { openItemFile(LandscapeItem("file://$missing")) }
        assertThrows(FileNotFoundException::class.java) { openLandscapeFile(LandscapeInfo("missing")) }
        assertFalse(FileRegistry.files.containsKey(missing))
    }
}
