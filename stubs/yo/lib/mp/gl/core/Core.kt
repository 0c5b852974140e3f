// Stand-in for the app's renderer host: the stage, its UI scale and the UI texture atlas.
package yo.lib.mp.gl.core

import rs.lib.mp.pixi.Stage
import rs.lib.mp.pixi.TextureAtlas

class UiManager(private val scale: Float) {
    fun getScale() = scale
}

class RenderContext {
    private val uiAtlas = TextureAtlas()

    fun getUiAtlas() = uiAtlas

    companion object {
        private val instance = RenderContext()

        fun getInstance() = instance
    }
}

class AppStage : Stage() {
    private val uiManager = UiManager(1f)

    fun getUiManager() = uiManager

    fun getUiAtlas() = RenderContext.getInstance().getUiAtlas()

    companion object {
        private val instance = AppStage()

        fun getInstance() = instance
    }
}
