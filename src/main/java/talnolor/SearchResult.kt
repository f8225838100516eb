package talnolor

import de.talnolor.data.FooterItem
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType

/**
 * The connections a trip search found for [request], in order, with the scroll contexts that ask
 * the server for the trips before ([earlierContext]) and after ([laterContext]) them, sorted by [sort].
 */
open class SearchResult(
    @JvmField val request: ConnectionRequest,
    open val connections: List<Connection2>,
    @JvmField val earlierContext: String?,
    @JvmField val laterContext: String?,
    private val sort: ConnectionSortType? = null
) : MessageList, ConnectionResult, FooterItem {
    /** The order the connections are in (null: as the server sent them). */
    open fun getSortType(): ConnectionSortType? = sort

    open fun getItemCount(): Int = connections.size

    open fun getItem(index: Int): Connection2 = connections[index]

    override fun getConnectionCount(): Int = getItemCount()

    override fun getConnection(index: Int): Connection2 = getItem(index)

    /** Trip search answers of the timetable server carry no messages here. */
    override fun getMessageCount(): Int = 0

    override fun getMessage(index: Int): de.talnolor.data.Message = throw IndexOutOfBoundsException("no messages")

    /** A search's answer is complete when it arrives. */
    open fun isComplete(): Boolean = true

    open fun canScroll(): Boolean = earlierContext != null || laterContext != null

    open fun canScrollAll(): Boolean = earlierContext != null && laterContext != null

    /** The request the connections answer. */
    open fun getReference(): ConnectionRequest? = request

    /** The connections as a group of a grouped list takes them. */
    open fun groupData(): ConnectionGroup? = ConnectionGroup(connections)

    /** The connections that leave no earlier than [from] (null: none; this: all). */
    open fun filtered(from: Connection2): SearchResult? {
        val kept = connections.filter { GroupItem.sortKey(it, ConnectionSortType.DEPARTURE) >= GroupItem.sortKey(from, ConnectionSortType.DEPARTURE) }
        return when {
            kept.isEmpty() -> null
            kept.size == connections.size -> this
            else -> SearchResult(request, kept, earlierContext, laterContext, sort)
        }
    }

    /** This result with the connections of [earlier] before its own. */
    fun withEarlier(earlier: SearchResult): SearchResult =
        SearchResult(request, earlier.connections + connections, earlier.earlierContext, laterContext)

    /** This result with the connections of [later] after its own. */
    fun withLater(later: SearchResult): SearchResult =
        SearchResult(request, connections + later.connections, earlierContext, later.laterContext)
}
