package talnolor

/** The web ticket shop on its own (menu entry webview_ticket_shop): the configured shop page WEB_TICKET_OVERVIEW_URL. */
class TicketWebScreen : TicketWebFragment() {
    init {
        val config = AppConfig.instance
        arguments = newInstance(UrlFactory.resolve(config.context, config.getString("WEB_TICKET_OVERVIEW_URL", ""))).arguments
    }
}
