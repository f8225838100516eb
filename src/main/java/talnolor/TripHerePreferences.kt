package talnolor

/** The settings of the "take me there" quick destinations. */
object TripHerePreferences {
    /** The icon of a quick destination: a drawable or picture ([iconKey]), else its [initials] drawn as text. */
    data class IconData(val iconKey: String?, val initials: String?)
}
