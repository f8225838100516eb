package talnolor

import androidx.activity.OnBackPressedCallback

/** Back press: goes back in the navigator; when it has nothing left, the activity handles it. */
class NavigationBackCallback(private val navigator: TalnolorViewNavigator) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (!navigator.goBack()) {
            isEnabled = false
            navigator.activity.onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }
}
