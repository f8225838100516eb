package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.utils.livedata.Event

/**
 * Shared by a details screen and the fragments shown inside it (their view-model scope): the
 * screen's tab selected again, the request to scroll to the top, and whether the shown
 * connection or journey is being kept up to date (its loading state).
 */
class JourneyDetailsScreenViewModel : ViewModel() {
    @JvmField
    val eventTabReselected = MutableLiveData<Any?>()

    @JvmField
    val eventScrollToTop = MutableLiveData<Event<Unit>?>()

    @JvmField
    val keepConnectionActive = MutableLiveData<Boolean>()
}
