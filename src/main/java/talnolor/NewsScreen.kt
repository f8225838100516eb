/*
 * Shows the news channels held by a view model, loaded once in onCreate and again from the refresh
 * menu action. Each emitted channel list becomes rows carrying the unread count read from the RSS
 * repository at that moment, and the adapter diffs those rows. The news_empty and news_progress
 * views are shown or hidden by two of the view model's flags.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** The news overview (root of the `news` stack): the configured channels, loaded anew when the screen is made. */
class NewsScreen : BaseScreenFragment() {

    private lateinit var viewModel: NewsFeedViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_news)
        viewModel = ViewModelProvider(this)[NewsFeedViewModel::class.java]
        viewModel.loadNews(requireContext())
        addSimpleMenuAction(R.string.haf_refresh, R.drawable.haf_action_refresh, 0) { viewModel.loadNews(requireContext()) }
        menuEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_news, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // channels offer the push button only when the configuration gives them a push id
        val adapter = NewsFeedAdapter(provideTalnolorViewNavigation()) { channel, _ ->
            val context = requireContext().applicationContext
            // The subscription runs in the fragment's lifecycle scope, and the application context
            // keeps the toast usable.
            lifecycleScope.launch {
                try {
                    RssPushSubscribe(channel, context, true, null)()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Toast.makeText(context, R.string.haf_push_action_error, Toast.LENGTH_LONG).show()
                }
            }
        }
        val list = view.requireViewById<RecyclerView>(R.id.news_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        viewModel.channels.observe(viewLifecycleOwner) { channels ->
            adapter.submitList(channels?.map { NewsFeedContent(it, RssRepository.instance.getUnreadCount(it.id)) })
        }
        bindVisibility(view.requireViewById<View>(R.id.news_empty), viewModel.hasEmptyChannels)
        bindVisibility(view.requireViewById<View>(R.id.news_progress), viewModel.hasUnreadEvents)
    }
}

/** The overview under the name the notification handling uses. */
typealias NewsOverviewScreen = NewsScreen
