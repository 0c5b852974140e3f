// Stand-in for the app's landscape list item: where its landscape file is.
package landscapes

class LandscapeItem(val fileUrl: String?)
