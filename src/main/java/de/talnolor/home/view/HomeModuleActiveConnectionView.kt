/*
 * Home screen module that shows one active connection. refreshActiveConnection takes the active
 * repository's item, or else a suitable history entry. It either shows that connection at once or,
 * when online, starts a position request through ActiveConnectionLoader on GlobalScope and shows a
 * loading state. ConnectionRequestCallback writes a returned connection back into storage, and all
 * three of its outcomes end in showConnection on the UI thread.
 */
package de.talnolor.home.view

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.DepartureFilter
import de.talnolor.data.history.ConnectionHistoryItem
import de.talnolor.data.history.ConnectionHistoryRepository
import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.putRequestParams

import talnolor.AbstractRequestCallback
import talnolor.ActiveConnectionLoader
import talnolor.ConnectionDetailsViewModel
import talnolor.ConnectionRequest
import talnolor.Connection2
import talnolor.ConnectionTimeUtils
import talnolor.DispatchRunnable2
import talnolor.LayoutUtils
import talnolor.OfflineRequestSource
import talnolor.OnlineRequestSource
import talnolor.PositionRequest
import talnolor.RefreshableView
import talnolor.RequestError
import talnolor.SearchResult
import talnolor.SourceProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class HomeModuleActiveConnectionView(
    hostActivity: FragmentActivity
) : HomeModuleView(hostActivity, null, 0), RefreshableView {
    private var contentLayout: LinearLayout? = null
    @JvmField var loadingBar: ProgressBar? = null
    @JvmField var headerView: ConnectionOverviewHeaderView? = null
    @JvmField var connectionView: ConnectionView? = null
    @JvmField var noContentLayout: FrameLayout? = null
    @JvmField var errorText: TextView? = null

    /**
     * Starting state before any refresh: the header is not interactive, the connection view is
     * hidden, and the no-content layout shows the none message.
     */
    init {
        inflateLayout(R.layout.haf_view_home_module_active_connection)
        contentLayout = findViewById(R.id.home_module_favorite_connections_content)
        loadingBar = findViewById(R.id.favorite_connection_content_loading)
        headerView = findViewById<ConnectionOverviewHeaderView>(R.id.favorite_connection_header)?.apply {
            interactive = false
        }
        connectionView =
            findViewById<ConnectionView>(R.id.favorite_connection_content)?.apply {
                visibility = GONE
            }
        noContentLayout =
            findViewById<FrameLayout>(R.id.favorite_connection_layout_no_content)?.apply {
                visibility = VISIBLE
            }
        errorText =
            findViewById<TextView>(R.id.favorite_connection_content_text_error)?.apply {
                setText(R.string.haf_home_module_activeconnection_none)
                visibility = VISIBLE
            }
    }

    override fun refreshActiveConnection() {
        // An item in the active repository wins outright. History is scanned in list order only
        // when that item is null.
        val connection: Connection2? = History.getActiveConnectionRepository().item.let {
            if (it != null) {
                it.data
            } else {
                val history = History.getConnectionHistory()
                // first history entry that is not expired and does not lie more than 240 units in the future
                history.items.firstNotNullOfOrNull { historyItem ->
                    val item = historyItem as ConnectionHistoryItem
                    if (!item.isExpired) {
                        val data = item.data
                        val itinerary = data.attributes.withTime(ConnectionTimeUtils.getTime(data.departure, true))
                        // A new DepartureFilter is built for each entry and shifted by
                        // addMinutes(240). Only a compare result of 0 or more keeps the entry.
                        val filter = DepartureFilter().apply {
                            addMinutes(240)
                        }
                        if (filter.compare(itinerary, false) >= 0) {
                            item.data
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
            }
        }
        // When nothing is found, or the device is offline, no request is made and the stored data
        // is shown as it is.
        if (connection == null || !AppUtils.isDeviceOnline(context)) {
            AppUtils.runOnUiThread { showConnection(connection) }
        } else {
            val positionRequest =
                PositionRequest(
                    if (MainConfig.instance.requestMode == MainConfig.RequestMode.OFFLINE) OfflineRequestSource(context) else OnlineRequestSource(context),
                    null
                )
            // The callback is attached before the launch, so the request already has its receiver
            // when the loader starts it.
            positionRequest.setRequestCallback(ConnectionRequestCallback(connection))
            GlobalScope.launch(block = ActiveConnectionLoader(positionRequest, connection, null, null, null))
            // While loading, the header already shows the request, the spinner is visible, and the
            // error text and connection view stay hidden until showConnection runs.
            headerView?.let {
                it.setData(buildHeaderData(connection))
                it.visibility = VISIBLE
            }
            noContentLayout?.visibility = VISIBLE
            loadingBar?.visibility = VISIBLE
            errorText?.visibility = GONE
            connectionView?.visibility = GONE
        }

    }

    /**
     * Called when the size of this view has changed.
     *
     * @param w Current width of this view.
     * @param h Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The height is set once, on the first layout with a non-zero width after a zero width,
        // and LayoutUtils derives it from that width. Later size changes keep it.
        if (contentLayout != null && w != 0 && oldw == 0) {
            val params = contentLayout!!.layoutParams
            params.height = LayoutUtils.getHeightForWidth(w, context)
            contentLayout!!.layoutParams = params
        }
    }

    // Shows the given connection, or the empty state if there is none
    private fun showConnection(connection: Connection2?) {
        // run() executes directly on the calling thread, so every caller in this class reaches
        // here through AppUtils.runOnUiThread.
        DispatchRunnable2(1, this, connection).run()
        // The click listener is set only for a non-null connection, so a null connection leaves
        // any earlier listener in place.
        connection?.let { connectionView?.setOnClickListener { _ -> showDetails(it) } }
    }

    // Opens the details of the shown connection
    private fun showDetails(connection: Connection2) {
        val request = buildHeaderData(connection)
        val screen = ConnectionDetailsScreen()
        // The same request goes into both the screen arguments and the view model. context must be
        // a FragmentActivity that also implements SourceProvider, or the casts throw
        // ClassCastException.
        screen.arguments = Bundle().putRequestParams("de.talnolor.arguments.details.requestParams", request)
        ConnectionDetailsViewModel.forScreen(context as FragmentActivity, screen).setConnection(connection, null, null, request)
        (context as SourceProvider).dataSource.showFragment(screen, 7)
    }

    inner class ConnectionRequestCallback(private val connection: Connection2) :
        AbstractRequestCallback() {

        override fun onRequestError(error: RequestError) {
            AppUtils.runOnUiThread { showConnection(connection) }
        }

        /**
         * If the active repository holds this connection, its entry is replaced using the current
         * item's request. Otherwise, if history stores the connection, it is deleted and re-added
         * with a new DepartureFilter. In any other case nothing is stored.
         */
        override fun onConnectionResult(connection: Connection2, searchResult: SearchResult) {
            History.getActiveConnectionRepository().let {
                if (it.getItem(connection) is ConnectionHistoryItem) {
                    var item = it.item as ConnectionHistoryItem
                    it.put(ConnectionHistoryRepository.ConnectionData(item.request, connection, DepartureFilter()))
                } else if (History.isStored(connection)) {
                    History.delete(connection, true)
                    History.add(connection, DepartureFilter())
                }

            }
            AppUtils.runOnUiThread { showConnection(connection) }
        }

        override fun onCancel() {
            AppUtils.runOnUiThread { showConnection(connection) }
        }
    }

    companion object {
        @JvmStatic
        fun buildHeaderData(connection: Connection2): ConnectionRequest {
            val updatedItinerary =
                connection.attributes.withTime(connection.departure.time)
            return ConnectionRequest(connection.departure.location, connection.arrival.location, updatedItinerary)
        }
    }
}
