package de.talnolor.data

/**
 * The app's enumerated data values.
 */
class TalnolorDataTypes private constructor() {

    /** Punctuality of a connection, section or journey. */
    enum class ProblemState { NOINFO, INTIME, DELAY, CANCEL }

    /** How safe a change between two sections is. */
    enum class ChangeRating { NO_INFO, SAFE, UNSAFE, IMPOSSIBLE }

    /** The order of a connection list. */
    enum class ConnectionSortType { DEPARTURE, ARRIVAL, DURATION, CHANGES }

    /** How a line is drawn. */
    enum class LineStyle { SOLID, DOTTED, NONE }

    /** Whether alternatives to a connection were searched and found. */
    enum class Alternatives { NONE, AVAILABLE, NOT_AVAILABLE }

    /** Why a connection can't be used, or OK. */
    enum class ConnectionErrorType { OK, CHANGE_IMPOSSIBLE, CANCELLED, UNKNOWN }

    /** A connection made only of one individual transport mode, or none. */
    enum class ConnectionGisType { NONE, WALKONLY, BIKEONLY, CARONLY }

    /** Seat reservation state of a connection. */
    enum class ReservationState { UNKNOWN, NOT_REQUIRED, POSSIBLE, REQUIRED }

    /** Whether a connection is subscribed for push alerts. */
    enum class SubscriptionState { NO, YES, INACTIVE }

    /** The kind of an individual transport section. */
    enum class IVGisType { UNKNOWN, WALK, TRANSFER, BIKE, CAR, KISSRIDE, PARKRIDE, TAXI, TETA, DEVIATION, CHECKIN, CHECKOUT }

    /** The kind of object a map flyout shows. */
    enum class FlyoutType { LOCATION, JOURNEY }

    /** How train positions are worked out. */
    enum class ZugPosMode { CALC_ONLY, REPORT_ONLY, CALC_REPORT }

    /** Which ticketing library sells a ticket. */
    enum class TicketingLibraryType { EOS }

    /** Which checksum of a connection: of this day or of any day. */
    enum class ConnectionChecksumType { NORMAL, ANYDAY }
}
