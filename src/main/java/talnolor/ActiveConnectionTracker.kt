package talnolor

import android.content.Context
import de.talnolor.data.history.ActiveConnectionRepository
import de.talnolor.data.history.ConnectionHistoryRepository
import de.talnolor.data.history.History

/** Keeps the connection a navigation runs along as the active one in the history, and clears the navigation's notification. */
class ActiveConnectionTracker(val context: Context) {
    @JvmField
    val repository: ActiveConnectionRepository = History.getActiveConnectionRepository()

    fun trackConnection(connection: Connection2, request: ConnectionRequest?) {
        repository.put(ConnectionHistoryRepository.ConnectionData(request, connection, null))
    }

    fun removeConnection(connection: Connection2) {
        repository.delete(connection)
    }

    fun clearNotification() {
        NotificationHelper.getInstance(context).cancel(NotificationHelper.ID_NAVIGATION)
    }
}
