package talnolor

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import java.util.function.Consumer

/** A connection of a grouped list with its place in the list's order ([sortKey]). */
class GroupItem(@JvmField val connection: Connection2) {
    @JvmField
    var sortKey: Long = 0

    companion object {
        /** Where [connection] stands in the order [type] (departure or arrival minutes from day 0, duration, changes). */
        @JvmStatic
        fun sortKey(connection: Connection2, type: ConnectionSortType?): Long = when (type) {
            ConnectionSortType.ARRIVAL -> connection.date.day() * 1440L + connection.arrival.arrivalTime
            ConnectionSortType.DURATION -> connection.duration.toLong()
            ConnectionSortType.CHANGES -> connection.changeCount.toLong()
            else -> connection.date.day() * 1440L + connection.departure.departureTime
        }
    }
}

/** Gives each item of a group its place in the order of [list]. */
class GroupItemConsumer(private val list: ConnectionGroupList) : Consumer<GroupItem> {
    override fun accept(item: GroupItem) {
        item.sortKey = GroupItem.sortKey(item.connection, list.getSortType())
    }
}

/** Orders a grouped list's items by their place. */
class GroupItemComparator : Comparator<GroupItem> {
    override fun compare(a: GroupItem, b: GroupItem): Int = a.sortKey.compareTo(b.sortKey)
}
