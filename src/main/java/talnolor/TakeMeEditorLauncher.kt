package talnolor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

/**
 * Opens "my addresses", the editor of the "take me there" quick destinations, over the current
 * screen.
 */
object TakeMeEditorLauncher {

    @JvmStatic
    fun launch(activity: FragmentActivity, owner: LifecycleOwner, navigation: ActivityHost) {
        navigation.push(TakeMeThereSettingsFragment(), 7)
    }
}
