package talnolor

import de.talnolor.app.menu.navigationactions.MyTrain

/** Switches between the My-train stack and the main stack (the trip planner). */
class MyTrainToggleCallback(private val activity: NavigationActivity) : Runnable {
    override fun run() {
        if (activity.navigation.findVisibleFragment() is MyTrainScreen) {
            activity.showStack(NavigationActivity.getMainStackAction())
        } else {
            activity.showStack(MyTrain)
        }
    }
}
