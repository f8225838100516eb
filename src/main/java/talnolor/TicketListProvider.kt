package talnolor

/** A ticket list of another module (registered with ServiceLocator), shown instead of the app's tickets screen. */
interface TicketListProvider {
    fun showTicketList()
}
