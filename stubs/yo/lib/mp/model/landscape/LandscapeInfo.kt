// Stand-in for the app's landscape model: the id that storage keeps the landscape under.
package yo.lib.mp.model.landscape

class LandscapeInfo(val id: String)
