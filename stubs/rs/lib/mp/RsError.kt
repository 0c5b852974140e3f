// Stand-in for the app's error value: an id and the details to show or log.
package rs.lib.mp

class RsError(val id: String, private val details: String?) {
    fun getDetails() = details

    override fun toString() = "$id: $details"
}
