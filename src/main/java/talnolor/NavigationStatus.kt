package talnolor

/**
 * What changed in a running navigation, as its listeners hear it. The details screen tests these
 * by ordinal (STARTED 0, STOPPED 3, CONNECTION_UPDATED 18): keep the order.
 */
enum class NavigationStatus {
    STARTED,
    PAUSED,
    RESUMED,
    STOPPED,
    SECTION_CHANGED,
    STOP_PASSED,
    DEPARTURE_SOON,
    ARRIVAL_SOON,
    CHANGE_SOON,
    WALK_STARTED,
    RIDE_STARTED,
    POSITION_LOST,
    POSITION_FOUND,
    OFF_ROUTE,
    BACK_ON_ROUTE,
    DELAYED,
    CANCELLED,
    ARRIVED,
    CONNECTION_UPDATED
}
