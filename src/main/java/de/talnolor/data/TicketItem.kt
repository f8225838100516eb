package de.talnolor.data

/** A ticket the user holds for a tariff of the list (by its name). */
class TicketItem(@JvmField val name: String)
