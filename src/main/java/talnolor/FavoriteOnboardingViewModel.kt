/*
 * Holds the destination being edited on the page. Name, location and icon index feed one
 * MediatorLiveData candidate, rebuilt whenever any of them changes. avatarDrawable must be called
 * first, since it loads the icon keys that avatar cycling and the icon choice depend on. save
 * stores the candidate only once a location is set, then fires saveEvent.
 */
package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.utils.livedata.Event

/**
 * A quick destination ("take me there") entered on an onboarding page: its name, its place and its
 * avatar (one of the template icons); saved to the location history.
 */
class FavoriteOnboardingViewModel : OnboardingPageViewModel() {
    val name = MutableLiveData<String?>()
    val location = MutableLiveData<Location?>()
    /**
     * Index into iconKeys, starting at the first icon.
     */
    private val iconIndex = MutableLiveData(0)
    /**
     * Empty until avatarDrawable loads it; meanwhile the icon resolves to null and avatar clicks
     * do nothing.
     */
    private var iconKeys: Array<String> = emptyArray()

    val locationName: LiveData<String?> = location.map { it?.name }

    val candidate: LiveData<SmartLocationCandidate> = MediatorLiveData<SmartLocationCandidate>().apply {
        // Ignores its argument and rereads all three sources; without a place it builds a
        // Template, and with one an empty name becomes null.
        val update = { _: Any? ->
            val icon = iconKeys.getOrNull(iconIndex.value ?: 0)
            val place = location.value
            value = if (place != null) SmartLocation(place, name.value?.ifEmpty { null }, icon)
                else SmartLocationResourceProvider.Template(name.value ?: "", icon)
        }
        addSource(name, update)
        addSource(location, update)
        addSource(iconIndex, update)
    }

    val saveEvent = MutableLiveData<Event<Unit>>()
    val locationSearchEvent = MutableLiveData<Event<Unit>>()

    fun avatarDrawable(context: Context): LiveData<Drawable?> {
        iconKeys = context.resources.getStringArray(R.array.haf_takemethere_template_icons)
        // Assigning the same value re-dispatches it, so candidate is rebuilt with the freshly
        // loaded keys.
        iconIndex.value = iconIndex.value
        return candidate.map { it.getDrawable(context) }
    }

    /** The next avatar. */
    fun onAvatarClicked() {
        // Wraps around: with three keys, index 2 goes back to 0.
        if (iconKeys.isNotEmpty()) iconIndex.value = ((iconIndex.value ?: 0) + 1) % iconKeys.size
    }

    fun startLocationSearch() {
        locationSearchEvent.value = Event(Unit)
    }

    fun setLocation(location: Location) {
        this.location.value = location
    }

    /** Keeps the destination once it has a place. */
    fun save() {
        // A Template (no place yet) returns here, so nothing is saved and no event fires.
        val smartLocation = candidate.value as? SmartLocation ?: return
        History.getLocationHistory().put(smartLocation)
        saveEvent.value = Event(Unit)
    }
}
