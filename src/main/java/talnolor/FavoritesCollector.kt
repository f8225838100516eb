/*
 * Streams the favorite entries of a location history into a producer scope, with each location
 * resolved. The history's live items are observed on the main thread, and every change goes into a
 * conflated channel. The collecting loop rebuilds the resolved list for each snapshot it receives.
 * The observer is detached in a finally block, however the loop ends.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.utils.doTillItsTrue
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds

class FavoritesCollector(private val configuration: MapConfiguration, private val context: Context) {
    @OptIn(DelicateCoroutinesApi::class)
    suspend operator fun invoke(producerScope: ProducerScope<List<SmartLocation>>) {
        val locationHistoryRepository = if (configuration.showFavorites) {
            History.getLocationHistory()
        } else {
            History.getQuickAccessLocationHistory()
        }
        // Conflated, so a snapshot arriving while an earlier one is still being resolved replaces
        // any unread one, and only the latest is processed next.
        val channel = Channel<List<HistoryItem<SmartLocation>>>(Channel.CONFLATED)
        val observer = Observer<List<HistoryItem<SmartLocation>>> {
            channel.trySend(it)
        }
        // observeForever has to run on the main thread, and the returned LiveData is kept so the
        // finally block can remove this same observer from it.
        val liveItems = withContext(Dispatchers.Main.immediate) {
            locationHistoryRepository.getLiveItems().distinctUntilChanged().also { it.observeForever(observer) }
        }
        try {
            val target = mutableListOf<SmartLocation>()
            for (favoriteLocations in channel) {
                target.clear()
                // An empty list is sent first for each snapshot, so consumers drop the results
                // built from the previous one.
                producerScope.send(target.toList())
                favoriteLocations.filter { it.isFavorite }
                    .map { it.data }
                    .forEach { favoriteLocation ->
                        var wrappedLocation: SmartLocation? = null
                        // Resolve the location, retrying up to 3 times with 10 seconds in between
                        doTillItsTrue(3, 10.seconds) {
                            wrappedLocation = LocationResolver.resolve(
                                favoriteLocation.location,
                                context,
                                true
                            ).getOrNull()?.let {
                                favoriteLocation.copy(location = it)
                            }
                            wrappedLocation != null
                        }
                        // Copied to a val so it can be smart-cast, which the var captured by the
                        // lambda cannot be.
                        val resolvedLocation = wrappedLocation
                        if (resolvedLocation != null) {
                            target.add(resolvedLocation)
                            // toList sends a copy, so later clear and add calls don't change lists
                            // already sent. With favorites a, b and c all resolving, the consumer
                            // gets [], [a], [a, b], [a, b, c].
                            producerScope.send(target.toList())
                        }
                    }
            }
        } finally {
            // Runs outside the producer scope, so the observer is detached even after cancellation
            GlobalScope.launch(Dispatchers.Main.immediate) {
                liveItems.removeObserver(observer)
            }
        }
    }
}
