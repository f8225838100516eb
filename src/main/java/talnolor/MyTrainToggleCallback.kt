package talnolor

import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.MyTrain

/** Switches between the My-train stack and the trip planner that its "Trip planner" entry names. */
class MyTrainToggleCallback(private val activity: NavigationActivity) : Runnable {
    override fun run() {
        if (activity.navigation.findVisibleFragment() is MyTrainScreen) {
            activity.showStack(ConnectionSearch)
        } else {
            activity.showStack(MyTrain)
        }
    }
}
