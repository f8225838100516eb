package talnolor

import androidx.fragment.app.Fragment
import de.talnolor.utils.UiUtils

/** A message event (string resource) of a screen's view model is shown as a toast. */
class EventObserver(private val fragment: Fragment) : (Int) -> Unit {
    override fun invoke(message: Int) {
        UiUtils.showToast(fragment.requireContext(), message)
    }
}
