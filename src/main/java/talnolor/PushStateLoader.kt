package talnolor

import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushManager
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The push state of the connection a details screen shows: its alert, or none. */
class ConnectionPushState(val screen: ConnectionDetailsScreen, val abo: PushAbo?)

/** Reads the stored alerts (in the background) and finds the one of the screen's connection. */
class PushStateLoader(private val screen: ConnectionDetailsScreen) : () -> ConnectionPushState {
    override fun invoke(): ConnectionPushState {
        PushManager.getInstance().init(screen.requireContext()).store.getAbos()
        return ConnectionPushState(screen, screen.getPushAbo())
    }
}
