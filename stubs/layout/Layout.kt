// Stand-in for the app's layouts. Placing children is the renderer's work, so settings are taken
// and nothing is measured.
package layout

open class Layout

class FlowLayout : Layout() {
    fun setGap(gap: Int) {}
}

class BoxLayout : Layout() {
    fun setAlignment(alignment: Int) {}
}
