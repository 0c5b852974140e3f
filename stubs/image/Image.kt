// Stand-in for the app's image display object: keeps its texture and draws nothing.
package image

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Texture

class Image(val texture: Texture) : DisplayObject()
