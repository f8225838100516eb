package talnolor

import android.os.Bundle
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.utils.UiUtils

/** The push alarm settings' save: on success the screen that opened them hears it under its trigger key and the settings close; a failure is told. */
class SubscribeResultCallback(private val fragment: PushSubscribeFragment) : PushSubscriptionCallback {
    override fun onSuccess() {
        fragment.subscriptionTrigger?.let { FragmentResultManager.setResult(Bundle(), it) }
        // the settings close in their own stack: while the save ran the user may have gone to another one
        val navigation = FragmentNavigator.of(fragment)
        if (navigation.currentScreen() === fragment) fragment.back() else navigation.close(fragment)
    }

    override fun onFailure(message: CharSequence?) {
        if (message != null) {
            UiUtils.showToast(fragment.requireContext(), message)
        }
    }

    override fun onCanceled() {
    }
}
