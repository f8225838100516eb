package talnolor

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import de.talnolor.tariff.ExternalLink
import android.view.animation.AnimationUtils
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.history.History
import de.talnolor.maps.data.MapData
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.DeferredCallback
import de.talnolor.utils.UiUtils
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.messageIdentifierForRequestError

/** Shows the screen's current connection in all its views (posted by [ConnectionDetailsScreen.refreshView]). */
class RefreshViewRunnable(private val screen: ConnectionDetailsScreen) : Runnable {
    override fun run() {
        if (!screen.isAdded || screen.rootView == null) return
        ConnectionDetailsRefresher(screen).run()
        screen.updateMenuActions()
    }
}

/** The details screen's connection changed: the section list, the tariffs and the rest of the screen show it. */
class ConnectionObserver(private val screen: ConnectionDetailsScreen) : Observer<ConnectionHolder?> {
    override fun onChanged(value: ConnectionHolder?) {
        val connection = value?.connection ?: return
        screen.adapter?.let {
            it.connection = connection
            it.updater.setConnection(connection)
        }
        screen.updateTariffs(false)
        val result = value.result
        if (result != null && AppConfig.instance.getBoolean("DETAILS_SWIPE_HEADER", false)) {
            // the heads of the search's connections: swiping one over shows the next connection
            val pager = screen.headPager
            if ((pager.adapter as? ConnectionHeadPagerAdapter)?.result !== result) {
                pager.adapter = ConnectionHeadPagerAdapter(screen, result)
                pager.visibility = View.VISIBLE
                screen.connectionHead.visibility = View.GONE
            }
            val index = (0 until result.getConnectionCount()).indexOfFirst { result.getConnection(it) === connection }
            if (index >= 0) pager.setCurrentItem(if (screen.rtl) result.getConnectionCount() - 1 - index else index, false)
        }
        screen.refreshView()
    }
}

/** The heads of [result]'s connections, one page each (right to left in reverse), for the details screen's pager. */
class ConnectionHeadPagerAdapter(private val screen: ConnectionDetailsScreen, val result: ConnectionResult) : HeightViewPagerAdapter() {
    override fun getCount(): Int = result.getConnectionCount()

    override fun instantiateItem(container: ViewGroup, position: Int): Any = ConnectionView(container.context).also {
        it.setWalkInfoVisible(false)
        it.setConnection(screen.requestParams, result.getConnection(if (screen.rtl) count - 1 - position else position),
            -1, false, true, null, "ConnectionDetailsHeaderInfo", null)
        container.addView(it)
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}

/** A refresh runs or ended: the pull-to-refresh spinner follows it. */
class ConnectionLoadObserver(private val screen: ConnectionDetailsScreen) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        screen.refreshing = value
        screen.swipeRefresh?.isRefreshing = value
    }
}

/** A refresh failed: says why, as the server's error code names it. */
class ConnectionErrorObserver(private val screen: ConnectionDetailsScreen) : Observer<RequestError?> {
    override fun onChanged(value: RequestError?) {
        if (value == null || !screen.isAdded) return
        val context = screen.requireContext()
        val id = context.resources.getIdentifier(value.messageIdentifierForRequestError, "string", context.packageName)
        UiUtils.showToast(context, if (id != 0) id else R.string.haf_error_code_UNKNOWN)
    }
}

/**
 * The server built the connection anew (refresh): the screen shows it in place of the old one, and a
 * stop whose journey was waiting for the full connection opens now.
 */
class ConnectionEventObserver(private val screen: ConnectionDetailsScreen) : (Connection2) -> Unit {
    override fun invoke(connection: Connection2) {
        val old = screen.getConnection()
        val pending = screen.pendingStop
        screen.detailViewModel.setConnection(connection, screen.detailViewModel.connection.value?.searchContext)
        if (pending != null && old != null) {
            val index = (0 until old.sectionCount).firstOrNull { old.getSection(it) === pending } ?: return
            screen.showStopDetail(connection, connection.getSection(index) as? ConSection)
        }
    }
}

/** A new search result for the screen (swiping goes through its connections); the shown connection stays where it is in it. */
class ConnectionResultEventObserver(private val screen: ConnectionDetailsScreen) : (ConnectionResult) -> Unit {
    override fun invoke(result: ConnectionResult) {
        val current = screen.getConnection()
        val connection = (0 until result.getConnectionCount()).map { result.getConnection(it) }
            .firstOrNull { current != null && it.reconstructionKey == current.reconstructionKey }
            ?: if (result.getConnectionCount() > 0) result.getConnection(0) else return
        screen.detailViewModel.setConnection(connection, screen.detailViewModel.connection.value?.searchContext, result)
    }
}

/** The refresh menu action: loads the connection anew from the server. */
class ScreenRefreshAction(private val screen: ConnectionDetailsScreen, private val kind: Int) : Runnable {
    override fun run() = screen.loadConnectionDetails()
}

/** The export menu action: the export dialog of the connection. */
class ExportMenuAction(private val kind: Int, private val screen: ConnectionDetailsScreen) : Runnable {
    override fun run() = screen.showExportDialog()
}

/** The "show map" menu action: the connection's map in place of the list. */
class ShowMapMenuAction(private val screen: ConnectionDetailsScreen, private val kind: Int) : Runnable {
    override fun run() {
        if (!screen.mapVisible && !screen.animating) screen.showMap(true)
    }
}

/** The "show list" menu action: the map goes and the list shows again. */
class ShowListMenuAction(private val screen: ConnectionDetailsScreen, private val kind: Int) : Runnable {
    override fun run() {
        val map = screen.mapScreen ?: return
        if (!screen.mapVisible) return
        screen.childFragmentManager.beginTransaction().remove(map).commit()
        screen.mapScreen = null
        screen.detailContainer?.let {
            it.visibility = View.VISIBLE
            val anim = AnimationUtils.loadAnimation(screen.context, R.anim.haf_fade_in)
            anim.setAnimationListener(screen.ShowAfterAnimationListener2())
            screen.animating = true
            it.startAnimation(anim)
        }
        screen.stickyContainer?.visibility = if (screen.tariffViewModel.primaryLinkVisible.value == true) View.VISIBLE else View.GONE
    }
}

/** Back on the details screen: while the map shows, back brings the list. */
class DetailsBackPressedHandler(private val screen: ConnectionDetailsScreen) : BaseFragment.Action {
    override fun run(): Boolean {
        if (!screen.mapVisible || screen.mapScreen == null) return false
        ShowListMenuAction(screen, 1).run()
        return true
    }
}

/** Undo of "remove from my trips": the connection is saved again. */
class UndoDeleteListener(private val kind: Int, private val screen: ConnectionDetailsScreen, private val connection: Connection2) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        History.add(HistoryConnection(connection), screen.storeTime)
        screen.quickActions?.setSaveButtonState(true)
    }
}

/** OK closes the dialog. */
class DialogOkListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

/** A dialog button of the app's alerts (kind 1: OK, which closes the dialog). */
class HafAlertDialogClickListener(kind: Int) : DialogInterface.OnClickListener by DialogOkListener()

/** Cancel closes the dialog as cancelled. */
class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.cancel()
}

/** OK on the question whether to subscribe a connection already subscribed: subscribes it as a commuter alarm. */
class SubscribeClickListener(
    private val screen: ConnectionDetailsScreen,
    private val result: ConnectionResult?,
    private val connection: Connection2
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = screen.subscribeInterval(connection, result)
}

/**
 * Asks, before a connection is saved, whether a reminder should come before it departs
 * (STORED_CONNECTIONS_SHOW_DIALOG); the connection is saved either way.
 */
class StoreConnectionRunnable(private val screen: ConnectionDetailsScreen, private val connection: Connection2) : Runnable {
    override fun run() {
        AppUtils.runOnUiThread(Runnable {
            if (!screen.isAdded || screen.getConnection() !== connection) return@Runnable
            AlertDialog.Builder(screen.requireContext())
                .setTitle(R.string.haf_details_save_title)
                .setMessage(R.string.haf_details_save_reminder_question)
                .setPositiveButton(R.string.haf_details_save_with_reminder) { _, _ -> screen.saveConnection(true, true) }
                .setNegativeButton(R.string.haf_details_save_without_reminder) { _, _ -> screen.saveConnection(true, false) }
                .show()
        })
    }
}

/** After saving: a connection with disruptions (cancelled, not reachable ...) gets a warning to check it again before leaving. */
class SaveWarningRunnable(private val screen: ConnectionDetailsScreen, private val connection: Connection2) : Runnable {
    override fun run() {
        val state = connection.problemState
        if (state == null || state == TalnolorDataTypes.ProblemState.NOINFO || state == TalnolorDataTypes.ProblemState.INTIME) return
        AppUtils.runOnUiThread(Runnable {
            if (!screen.isAdded) return@Runnable
            AlertDialog.Builder(screen.requireContext())
                .setMessage(R.string.haf_details_save_warning)
                .setPositiveButton(R.string.haf_ok, DialogOkListener())
                .show()
        })
    }
}

/** The answer to the location permission asked for before navigating: the navigation button shows what is possible now. */
class PermissionResultCallback(private val screen: ConnectionDetailsScreen) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        if (result.values.any { it }) screen.refreshView()
    }
}

/** What the sections of the details list report to: the screen. */
class SectionActionListener(@JvmField val screen: ConnectionDetailsScreen)

/** A tapped message of the details screen's message lists shows in full. */
class MessageItemClickListener(private val context: Context?) : CustomListView.OnItemClickListener {
    override fun onItemClick(position: Int, view: View?, listView: CustomListView?) {
        val messages = listView?.adapter as? MessageList ?: return
        val message = messages.getMessage(position)
        AlertDialog.Builder(context ?: return)
            .setTitle(message.head)
            .setMessage(message.text)
            .setPositiveButton(R.string.haf_ok, DialogOkListener())
            .show()
    }
}

/** The connection is on the details screen's map: the map zooms to it. */
class ConnectionMapCallback(private val screen: ConnectionDetailsScreen, private val connection: Connection2) : DeferredCallback {
    override fun run(result: Any?) {
        val data = result as? MapData ?: return
        if (screen.mapConnection === connection) screen.mapViewModel?.zoom(data)
    }
}

/** The connection came back with more map data (see enrichAsync): the map shows the fuller one. */
class ConnectionEnrichedCallback(
    private val screen: ConnectionDetailsScreen,
    private val connection: Connection2,
    private val owner: LifecycleOwner
) : DeferredCallback {
    override fun run(result: Any?) {
        val enriched = result as? Connection2 ?: return
        val map = screen.mapViewModel ?: return
        if (enriched === connection || screen.mapConnection !== connection) return
        map.removeFromMap(connection)
        screen.mapConnection = enriched
        awaitDeferred(map.addToMapAsync(enriched), ConnectionMapCallback(screen, enriched), owner)
    }
}

/** Opens [link] of the details screen's tariff box for its connection (tracked as [trackingKey]). */
private fun openTariffLink(screen: ConnectionDetailsScreen, link: ExternalLink, trackingKey: String) {
    link.setConnection(screen.getConnection())
    link.setRequestParams(screen.requestParams)
    ExternalLinkResolver.open(screen.requireActivity(), link, FragmentNavigator.get(screen), trackingKey)
}

/** The tariff box's secondary link: its button opens it. */
class ExternalButtonObserver(private val screen: ConnectionDetailsScreen, private val button: Button?) : Observer<ExternalLink?> {
    override fun onChanged(value: ExternalLink?) {
        button?.setOnClickListener(value?.let { link -> View.OnClickListener { openTariffLink(screen, link, "tariffcontent-button-pressed") } })
    }
}

/** The tariff box's primary link, on the button that sticks under the list: the button opens it. */
class StickyButtonObserver(private val kind: Int, private val screen: ConnectionDetailsScreen, private val button: Button?) : Observer<ExternalLink?> {
    override fun onChanged(value: ExternalLink?) {
        button?.setOnClickListener(value?.let { link -> View.OnClickListener { openTariffLink(screen, link, "tariffcontent-sticky-pressed") } })
    }
}
