package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.utils.StringUtils

/** A sub-group of the overview's connections: its id, icon and title. */
class ChildGroup(val groupId: String, val iconName: String?, val title: String?)

/** The search state of one group of the overview: the result shown for it (null before the first answer). */
class ConnectionState(val requestResult: SearchResult?)

/** The connections of one search as the groups of the overview take them. */
class ConnectionGroup(val connections: List<Connection2>) {
    /** A search's connections are in departure order until a sort order is chosen. */
    fun getDefaultSortType(configurationId: String): ConnectionSortType = ConnectionSortType.DEPARTURE

    /** The connections in the order [sortType]. */
    fun getItems(configurationId: String, sortType: ConnectionSortType?): List<GroupItem> =
        connections.sortedBy { GroupItem.sortKey(it, sortType) }.map { GroupItem(it) }

    /** The stand-in timetable server sends no footer message for a group. */
    fun getFooterMessage(configurationId: String): FooterMessage? = null
}

/** The shortest duration and fewest changes among a group's connections, as shown on its row and its toggle. */
class GroupMetrics(private val minutes: Int, private val changes: Int) {
    fun durationText(context: Context): String = StringUtils.formatDurationMinutes(context, minutes)

    fun changesText(context: Context): String =
        context.resources.getQuantityString(R.plurals.haf_connection_changes, changes, changes)
}

/** A group row's metrics under the name the overview list gives them. */
typealias DurationInfo = GroupMetrics

/** The editor of the journey-planner penalties below the list: its root view in [parent]. */
class PenaltyEditor(parent: ViewGroup, val adapter: ConnectionOverviewAdapter) {
    val root: View = parent.requireViewById(R.id.penalty_editor_root)
}
