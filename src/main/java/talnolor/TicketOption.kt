package talnolor

/** A link a ticket offers in its options menu (e.g. an invoice or a cancellation page). */
data class TicketOption(val title: String?, val url: String?)
