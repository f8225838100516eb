package talnolor

/** The ticket module of kind 2 of the [ServiceLocator]: shows the tickets of the device. */
interface TicketProvider {
    fun showTickets()
}
