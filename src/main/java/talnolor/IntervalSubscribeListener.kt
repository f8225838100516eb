package talnolor

import android.view.View
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The details list's commuter alarm button: sets up an interval alert for the shown connection. */
class IntervalSubscribeListener(private val screen: ConnectionDetailsScreen) : View.OnClickListener {
    override fun onClick(v: View?) {
        val connection = screen.getConnection() ?: return
        screen.subscribeInterval(connection, screen.getConnectionPart())
    }
}
