package talnolor

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

/** The last back handler of the activity: when no screen and no stack takes the back press, the activity ends. */
class BackCallback(private val activity: ComponentActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.finish()
    }
}
