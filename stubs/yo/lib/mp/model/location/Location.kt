// Stand-in for the app's location model: the place's coordinates and what is known of it.
package yo.lib.mp.model.location

class StationInfo(private val name: String) {
    fun getName() = name
}

class LocationInfo(private val stationInfo: StationInfo?) {
    fun getStationInfo() = stationInfo
}

class Location(val latitude: Double, val longitude: Double, private val info: LocationInfo?) {
    fun resolveCityInfo() = info
}
