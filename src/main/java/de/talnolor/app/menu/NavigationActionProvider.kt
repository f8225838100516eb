package de.talnolor.app.menu

import de.talnolor.app.menu.navigationactions.DefaultNavigationAction

/**
 * The navigation actions by tag. Each action registers itself when it is first used; the actions of
 * the package de.talnolor.app.menu.navigationactions are loaded on the first look-up of an unknown tag.
 */
object NavigationActionProvider {
    private const val PACKAGE = "de.talnolor.app.menu.navigationactions."
    private val ACTION_CLASSES = listOf(
        "ConnectionSearch", "Home", "Favorites", "StationTable", "TrainSearch", "TariffSearch",
        "SavedConnections", "Push", "News", "MyTrain", "More", "Settings", "Login", "Logout",
        "KidsOnboarding", "NetworkMaps", "LiveMap", "MobilityMap", "Events", "TrafficNews",
        "NasaTicketWeb", "TicketWeb", "TicketShop", "MSPSupport", "NasaEasyLanguage",
        "NasaSignLanguage", "OnTime", "Privacy", "TrmContent"
    )

    private val actions = LinkedHashMap<String, DefaultNavigationAction>()
    private var loaded = false

    @JvmStatic
    fun register(action: DefaultNavigationAction) {
        synchronized(actions) { actions[action.tag] = action }
    }

    @JvmStatic
    fun getAction(tag: String?): DefaultNavigationAction? {
        if (tag == null) return null
        synchronized(actions) { actions[tag] }?.let { return it }
        loadAll()
        return synchronized(actions) { actions[tag] }
    }

    private fun loadAll() {
        if (loaded) return
        loaded = true
        for (name in ACTION_CLASSES) {
            try {
                // an action object registers itself when its class is initialised
                Class.forName(PACKAGE + name).getField("INSTANCE").get(null)
            } catch (e: ReflectiveOperationException) {
                // this app has no such action
            }
        }
    }
}
