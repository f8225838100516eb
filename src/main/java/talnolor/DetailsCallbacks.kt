package talnolor

/** The callbacks of a details view. */
class DetailsCallbacks {
    /** Listens to a details view. */
    interface DetailsListener
}
