package talnolor

/** The kinds of vehicles a push alarm's texts speak of. */
object ProductCategory {
    /** Trains only. */
    const val MODE_TRAIN = 0

    /** Trains and other vehicles. */
    const val MODE_MIXED = 1

    /** Other vehicles, watched at the departure only. */
    const val MODE_NONTRAIN_DEPARTURE = 2

    /** Other vehicles. */
    const val MODE_NONTRAIN = 3
}
