package talnolor

/** The history tabs' plain map tab (REQUEST_EXPANDING_MAP): the app's map screen with the default map configuration. */
class MapFragment : de.talnolor.map.screen.MapScreen() {
    init {
        arguments = createArguments("default", null, 0)
    }
}

/**
 * The history tabs' ticket tabs: the app's ticket list (the stored tickets). The app has no ticket
 * catalogue with top sellers or favourites, so the tabs' EXTRA_MODE is not read.
 */
typealias TicketListFragment = TicketsFragment
