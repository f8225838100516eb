package talnolor

/**
 * Represents a date [dayOfMonth]/[month]/[year] and time [hours]:[minutes]:[seconds] in the Greenwich Mean Time zone.
 *
 * @see WEEKDAY
 * @see TIMESTAMP
 */
data class GMTDate(
    val seconds: Int,
    val minutes: Int,
    val hours: Int,
    val dayOfWeek: WEEKDAY,
    val dayOfMonth: Int,
    val dayOfYear: Int,
    val month: TIMESTAMP,
    val year: Int,
    val timestamp: Long
) : Comparable<GMTDate> {

    /**
     * Ordering uses only timestamp, while the data class equals compares every field, so compareTo
     * can be 0 for unequal dates.
     */
    override fun compareTo(other: GMTDate): Int {
        return timestamp.compareTo(other.timestamp)
    }

    companion object {
        init {
            // Creates the date for timestamp 0 when the class is initialized
            GMTDate(0L)
        }
    }
}
