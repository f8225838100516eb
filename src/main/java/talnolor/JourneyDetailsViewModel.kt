/*
 * Holds one journey for a details screen and refreshes it from JourneyRepository. It publishes the
 * journey, its first image, a one-shot error event and a loading flag as LiveData. The screen sets
 * the journey through journeyLiveData, then calls loadStops or refreshJourney; the other LiveData
 * getters expose the same streams under other names. Refreshes run through a ControlledRunner that
 * cancels any refresh still in progress before starting the new one.
 */
package talnolor

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.data.Journey
import de.talnolor.utils.CollectionUtils
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.launch

class JourneyDetailsViewModel(application: Application) : BaseViewModel(application) {

    private val mutableJourney = MutableLiveData<Journey?>(null)
    val journey: LiveData<Journey?> = mutableJourney

    private val mutableImage = MutableLiveData<Bitmap?>(null)
    val image: LiveData<Bitmap?> = mutableImage

    private val mutableError = MutableLiveData<Event<Throwable>?>(null)
    val error: LiveData<Event<Throwable>?> = mutableError

    private val mutableLoading = MutableLiveData(false)
    val loading: LiveData<Boolean> = mutableLoading

    /**
     * True when the journey has a non-empty destination and either its stop sequence is loaded or
     * no load is running. For example, a journey without loaded stops gives false while loading is
     * true. A null journey always gives false.
     */
    val canRefreshStops: LiveData<Boolean> =
        multiMapLiveData(journey, loading) { journey, loading ->
            when {
                journey?.hasStopSequenceLoaded() == true -> journey?.destination?.isNotEmpty() ?: false
                loading != true -> journey?.destination?.isNotEmpty() ?: false
                else -> false
            }
        }

    /** The journey as the screen sets and reads it; it sets the journey passed in its arguments. */
    val journeyLiveData: MutableLiveData<Journey?> get() = mutableJourney
    val stopsLiveData: LiveData<Journey?> get() = journey
    val eventsLiveData: LiveData<Boolean> get() = loading
    val errorLiveData: LiveData<Event<Throwable>?> get() = error

    /** Loads the stop sequence of the journey set. */
    fun loadStops() = refreshJourney()

    private val journeyRepository = JourneyRepository(application)

    private val refreshRunner = ControlledRunner<Unit>()

    fun refreshJourney() {
        // Does nothing when no journey is set.
        journey.value?.let { journey ->
            viewModelScope.launch {
                refreshRunner.cancelPreviousThenRun {
                    mutableLoading.value = true
                    val result = journeyRepository.loadJourney(journey)
                    // On failure the previous journey and image stay as they were; only the error
                    // event is set.
                    val error = result.exceptionOrNull()
                    if (error != null) {
                        mutableError.setEvent(error)
                    } else {
                        val updatedJourney = result.getOrThrow()
                        // The image is set before the journey, so observers of the journey find
                        // the matching image already in place.
                        mutableImage.value = loadImage(updatedJourney)
                        mutableJourney.value = updatedJourney
                    }
                    mutableLoading.value = false
                }
            }
        }
    }

    /**
     * Loads the first image of [journey], or returns `null` if it has none or loading fails.
     */
    private suspend fun loadImage(journey: Journey): Bitmap? {

        val url = CollectionUtils.firstOrNull(journey.imageUrls) ?: return null

        val image: Result<Bitmap> = ImageLoader2.load(url, ImageCache.CacheMode.MUST_REVALIDATE, -1, -1)
        return image.getOrNull()
    }
}
