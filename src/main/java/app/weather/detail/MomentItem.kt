package app.weather.detail

import rs.lib.mp.pixi.DisplayObject
import view.MomentView

class MomentItem: DetailItem() {
  @get:JvmName("momentViewLazy")
  private val momentView: MomentView by lazy {
      // Built once from the inspector's moment. updateValues() leaves it as it is.
      MomentView(inspector.momentModel.moment)
    }

  private fun getMomentView(): MomentView {
    return momentView
  }

  override fun getDisplayObject(): DisplayObject {
    return getMomentView()
  }

  override fun addListeners() {
    // we need no listeners while UI visible
  }

  override fun removeListeners() {
    // we need no listeners while UI visible
  }

  override fun updateValues() {
  }
}
