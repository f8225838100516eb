package talnolor

/** The names of the screens' campaign settings, the first part of their [de.talnolor.trm.TrmBannerPosition]s. */
object TrmSettingNames {
    private val names = mapOf(2 to "CONNECTION_OVERVIEW")

    @JvmStatic
    fun nameOf(setting: Int): String = names.getValue(setting)
}
