package talnolor

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType

/**
 * The connections a trip search found for [request], in order, with the scroll contexts that ask
 * the server for the trips before ([earlierContext]) and after ([laterContext]) them, sorted by [sort].
 */
open class SearchResult(
    @JvmField val request: ConnectionRequest,
    @JvmField val connections: List<Connection2>,
    @JvmField val earlierContext: String?,
    @JvmField val laterContext: String?,
    private val sort: ConnectionSortType? = null
) : MessageList, ConnectionResult {
    /** The order the connections are in (null: as the server sent them). */
    fun getSortType(): ConnectionSortType? = sort

    override fun getConnectionCount(): Int = connections.size

    override fun getConnection(index: Int): Connection2 = connections[index]

    /** Trip search answers of the timetable server carry no messages here. */
    override fun getMessageCount(): Int = 0

    override fun getMessage(index: Int): de.talnolor.data.Message = throw IndexOutOfBoundsException("no messages")

    /** This result with the connections of [earlier] before its own. */
    fun withEarlier(earlier: SearchResult): SearchResult =
        SearchResult(request, earlier.connections + connections, earlier.earlierContext, laterContext)

    /** This result with the connections of [later] after its own. */
    fun withLater(later: SearchResult): SearchResult =
        SearchResult(request, connections + later.connections, earlierContext, later.laterContext)
}
