/*
 * Base for one row of a detail panel: attach binds the inspector, hooks listeners, fills values
 * and adds the item's display object to a parent container, and detach undoes this.
 */
package app.weather.detail

import core.CrashReporter
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.DisplayObject

abstract class DetailItem {
  private var attached: Boolean = false
  protected lateinit var inspector: DetailInspector
  val isAttached: Boolean
    get() = attached

  abstract fun addListeners()
  abstract fun removeListeners()
  abstract fun updateValues()
  open fun updateColors() {
  }

  abstract fun getDisplayObject(): DisplayObject

  /**
   * @param inspector parent detail inspector
   * @param parent usually detail inspector parent group to populate
   */
  fun attach(inspector: DetailInspector, parent: Container) {
    attached = true
    // Set before the hooks below, since subclasses build their views lazily from inspector, and
    // reading a lateinit before this assignment throws.
    this.inspector = inspector
    addListeners()
    updateValues()
    parent.addChild(getDisplayObject())
  }

  fun detach() {
    removeListeners()
    if (attached) {
      attached = false
      val displayObject = getDisplayObject()
      val parent = displayObject.parent
      if (parent != null) {
        parent.removeChild(displayObject)
      } else {
        CrashReporter.putValue("this", this.toString())
        CrashReporter.report(NullPointerException("parent is null"))
      }
    }
  }


}
