package talnolor

/** Where the ticket list is shown: the app's own tickets screen (TICKETS_SHOW_SCREEN 1) or a TicketListProvider's list. */
object TicketListConfig {
    @JvmStatic
    fun useTicketsScreen(): Boolean = AppConfig.instance.getInt("TICKETS_SHOW_SCREEN", 1) == 1
}
