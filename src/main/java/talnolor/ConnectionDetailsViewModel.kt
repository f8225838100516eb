package talnolor

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.dataflow.ScopedViewModels

/** A connection with the search result it belongs to (for swiping between its connections) and the search's context. */
class ConnectionHolder(
    @JvmField val connection: Connection2,
    @JvmField val result: ConnectionResult?,
    @JvmField val searchContext: String?,
    @JvmField val request: ConnectionRequest?
)

/** The connections of a search, in order, as the details screen swipes through them. */
interface ConnectionResult {
    fun getConnectionCount(): Int

    fun getConnection(index: Int): Connection2

    /** The id by which the server knows the search that found [connection]; null when it has none. */
    fun getSearchId(connection: Connection2): String? = null

    /** Whether the result comes from the app's own offline data (not the server). */
    fun isLocal(): Boolean = false
}

/** The connection a details screen shows, held for the screen while it is on the back stack. */
class ConnectionDetailsViewModel(application: Application) : AndroidViewModel(application) {
    private val mutableConnection = MutableLiveData<ConnectionHolder?>()

    val connection: LiveData<ConnectionHolder?> = mutableConnection

    /** Shows [connection], found by the search [searchContext] of [result] for [request]. */
    @JvmOverloads
    fun setConnection(connection: Connection2, searchContext: String?, result: ConnectionResult? = null, request: ConnectionRequest? = null) {
        val current = this.connection.value
        mutableConnection.value = ConnectionHolder(connection, result ?: current?.result, searchContext, request ?: current?.request)
    }

    companion object {
        /** The view model of the details [screen] (kept by [activity] under the screen's scope, so it can be set before the screen shows). */
        @JvmStatic
        fun forScreen(activity: ComponentActivity, screen: Fragment): ConnectionDetailsViewModel =
            ScopedViewModels.getProvider(activity as FragmentActivity, screen, null)[ConnectionDetailsViewModel::class.java]
    }
}

/** The details view model under the name the push and reconstruction code use. */
typealias ScreenViewModels = ConnectionDetailsViewModel
