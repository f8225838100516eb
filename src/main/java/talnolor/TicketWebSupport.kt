package talnolor

/** The ticketing services by kind, under the name the ticket shop asks with. */
fun ServiceLocator.hasService(kind: Int): Boolean = isAvailable(kind)

/** Whether an auth provider (a config provider, e.g. "de.talnolor.auth.TOKEN") is registered. */
fun RuntimeConfig.hasAuthProvider(name: String): Boolean = providers.containsKey(name)

/** Told when a screen's own back history changes (a web page's history), so the activity can update its back and up handling. */
fun interface NavigationHistoryListener {
    fun onHistoryChanged()
}

private val historyListenerLists = java.util.WeakHashMap<TalnolorViewNavigator, MutableList<NavigationHistoryListener>>()

/** The navigator's listeners for changes of a screen's own back history. */
val TalnolorViewNavigator.historyListeners: MutableList<NavigationHistoryListener>
    get() = synchronized(historyListenerLists) { historyListenerLists.getOrPut(this) { ArrayList() } }
