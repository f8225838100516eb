package talnolor

/** The history tabs' map tab: the app's map screen. */
typealias MapFragment = de.talnolor.map.screen.MapScreen

/**
 * The history tabs' ticket tabs: the app's ticket list (the stored tickets). The app has no ticket
 * catalogue with top sellers or favourites, so the tabs' EXTRA_MODE is not read.
 */
typealias TicketListFragment = TicketsFragment
