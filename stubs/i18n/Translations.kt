// Stand-in for the app's translations: returns the English text as it is.
package i18n

object Translations {
    fun translate(text: String) = text
}
