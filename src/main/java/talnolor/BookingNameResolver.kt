package talnolor

/** Finds the labels a booking is named by; JoinElementsMapper joins them into one line. */
interface BookingNameResolver {
    fun findLabels(order: BookingOrder): BookingLabels?
}

/** The labels of a booking: the main one and the one beside it. */
class BookingLabels(val primary: String?, val secondary: String?)
