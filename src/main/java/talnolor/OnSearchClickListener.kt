package talnolor

import de.talnolor.ui.view.OnlineOfflineSearchButton

/** The header's search button: the request goes to the connection overview (online or offline). */
class OnSearchClickListener(private val actions: ConnectionActions) : OnlineOfflineSearchButton.OnSearchListener {
    override fun onSearch(offline: Boolean) {
        actions.startSearch(null, offline)
    }
}
