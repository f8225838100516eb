/*
 * Exposes the RSS repository's channels and loading state as LiveData and starts loads in the view
 * model scope.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssEvent
import de.talnolor.data.rss.RssRepository

class NewsFeedViewModel : ViewModelBase() {
    val hasUnreadEvents = map(
        RssRepository.instance.events,
        { it.peek() is RssEvent.Loading }
    )
    val channels =
        LiveDataConverter.convert(RssRepository.instance.rssChannels.asFlow())
    val hasEmptyChannels =
        map<Boolean?, Boolean?>(hasUnreadEvents) { hasUnreadEvents1: Boolean? -> hasUnreadEvents1 == false && channels.value?.isEmpty() == true }

    val channelsState: MutableLiveData<RssChannel?> =
        MutableLiveData<RssChannel?>(null)

    fun loadNews(context: Context) {
        launch(viewModelScope) { RssRepository.instance.load(context) }
    }
}
