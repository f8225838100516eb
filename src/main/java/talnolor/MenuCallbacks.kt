package talnolor

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R

/**
 * The tutorial: the app's hints (the configured tooltips) in one list, and each tooltip shows again
 * at its place. [kind] 0 is the options menu, 1 the first start.
 */
class TutorialCallback(private val activity: Activity, private val kind: Int) : Runnable {
    override fun run() {
        PreferencesProvider.getStore("tooltips").clear()
        AlertDialog.Builder(activity)
            .setTitle(R.string.haf_nav_title_tutorial)
            .setItems(activity.resources.getStringArray(R.array.haf_tooltips_texts), null)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

/** Opens the emergency contacts, each with its call button. */
class EmergencyCallback(private val activity: NavigationActivity) : Runnable {
    override fun run() {
        activity.navigation.showScreen(EmergencyContactsScreen(), null, 7)
    }
}
