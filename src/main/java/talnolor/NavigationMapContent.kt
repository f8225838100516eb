/*
 * Draws over the map a sliding panel that holds a pager of section cards, plus a start/stop
 * button. The button's label and its action depend on whether the app-wide navigation is active on
 * currentConnection. refresh subscribes to the progress LiveData of the first item, and each
 * progress change re-binds every cached card page. The pager shows pageAdapter.entries, which is
 * set apart from items. The PageAdapter adds and removes card fragments in one child transaction
 * of the fragment that holds this view, and commits it in finishUpdate. currentBounds and zoomTo
 * frame the selected section, or else the whole connection.
 */
package talnolor

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.core.view.doOnLayout
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.slidinguppanel.SlidingUpPanelLayout
import de.talnolor.navigation.NavigationManagerProvider

/**
 * What the navigation map shows over the map: a card a section of the navigated connection (swiped
 * in a pager, on a panel that slides up to the whole card) and the button that starts or stops the navigation.
 */
class NavigationMapContent(context: Context) : BasicMapContent(context) {
    var hideStartStopButton = false
    var items: List<NavigationCardBase> = emptyList()
    val pageAdapter = PageAdapter()
    private val panel: SlidingUpPanelLayout = View.inflate(context, R.layout.haf_view_navigation_cards, null) as SlidingUpPanelLayout
    val pager: ViewPager = panel.requireViewById<ViewPager>(R.id.navigation_card_pager)
    var currentConnection: Connection2? = null
        set(value) {
            // The button label depends on this connection, so it is updated whenever the
            // connection changes.
            field = value
            updateStartStopButton()
        }
    var selectedSection: Section? = null
    var isLiveMode = false
    private val startStopButton = Button(context)
    private var observedProgress: androidx.lifecycle.LiveData<NavigationProgress?>? = null
    private val progressObserver = Observer<NavigationProgress?> { pageAdapter.update() }

    /** The app's navigation. */
    val navigation: ConnectionNavigation
        get() = NavigationManagerProvider.navigation

    init {
        pager.adapter = pageAdapter
        startStopButton.id = R.id.button_navigation_start_stop
        startStopButton.setOnClickListener {
            val connection = currentConnection
            // Stops the navigation if it is active on this connection; otherwise starts it when a
            // connection is set. With no connection and no matching active navigation, a tap only
            // refreshes the label.
            if (navigation.isActive && navigation.connection == connection) navigation.stop() else if (connection != null) navigation.start(connection)
            updateStartStopButton()
        }
        addView(panel, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(startStopButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun updateStartStopButton() {
        startStopButton.visibility = if (hideStartStopButton) View.GONE else View.VISIBLE
        startStopButton.setText(if (navigation.isActive && navigation.connection == currentConnection) R.string.haf_navigation_stop else R.string.haf_navigation_start)
    }

    /** Shows the cards of [items] and follows the progress they share. */
    fun refresh() {
        // Only the first item's LiveData is observed, because the items share one progress.
        val progress = items.firstOrNull()?.navigationProgress
        // Compares by reference, so a refresh with the same LiveData neither subscribes twice nor
        // resubscribes.
        if (progress !== observedProgress) {
            observedProgress?.removeObserver(progressObserver)
            progress?.observeForever(progressObserver)
            observedProgress = progress
        }
        updateStartStopButton()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // observeForever is not tied to a lifecycle, so the observer has to be removed here by
        // hand.
        observedProgress?.removeObserver(progressObserver)
        observedProgress = null
    }

    /** The stops of the selected section, or of the whole connection. */
    fun currentBounds(): List<GeoPoint> {
        val connection = currentConnection ?: return emptyList()
        // A selected section comes first. With none selected, a three-section connection gives up
        // to six points; stops without a geoPoint are dropped, and a change stop appears once for
        // each section it belongs to.
        val sections = selectedSection?.let { listOf(it) } ?: (0 until connection.sectionCount).map { connection.getSection(it) }
        return sections.flatMap { listOfNotNull(it.departureStop.location.geoPoint, it.arrivalStop.location.geoPoint) }
    }

    fun zoomTo(points: List<GeoPoint>) {
        val map = mapView ?: return
        // LatLngBounds.Builder.build throws when no point has been included, so an empty list
        // returns here.
        if (points.isEmpty()) return
        val bounds = LatLngBounds.builder().apply { points.forEach { include(LatLng(it.latitude, it.longitude)) } }.build()
        // Waits until the map view has a size, or runs at once if it already has one, because
        // fitting bounds with padding needs the view's dimensions.
        map.doOnLayout { map.moveCamera(bounds, resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_zoom_padding)) }
    }

    /** A page a card: the section's card fragment ([NavigateCardFragment]), fed with its section, anew when the connection or the progress changes. */
    inner class PageAdapter : PagerAdapter() {
        var entries: List<NavigationCardBase> = emptyList()
        private val pages = HashMap<Int, NavigateCardFragment>()
        private var transaction: FragmentTransaction? = null

        /**
         * Starts one transaction per pager update round and reuses it until finishUpdate.
         * findFragment throws if this view is not inside a fragment's view.
         */
        private fun transaction(): FragmentTransaction = transaction
            ?: FragmentManager.findFragment<Fragment>(this@NavigationMapContent).childFragmentManager.beginTransaction().also { transaction = it }

        fun pageCount(): Int = entries.size

        /**
         * Re-binds each cached page with fresh NavigateCardData; pages whose position is no longer
         * in entries are skipped.
         */
        fun update() {
            notifyDataSetChanged()
            pages.forEach { (position, card) -> entries.getOrNull(position)?.let { bind(card, it) } }
        }

        private fun bind(card: NavigateCardFragment, entry: NavigationCardBase) {
            card.setCardData(NavigateCardData(entry.connection, entry.index))
        }

        override fun getCount(): Int = entries.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = (obj as Fragment).view === view

        /**
         * A cached fragment at a position still in range keeps its page. Anything else returns
         * POSITION_NONE, so the pager destroys it: after entries shrink from 3 to 2, the page at 2
         * goes.
         */
        override fun getItemPosition(obj: Any): Int =
            pages.entries.firstOrNull { it.value === obj && it.key < entries.size }?.key ?: POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val card = NavigateCardFragment()
            // The card gets this content's arguments nested under the map view-model key.
            card.arguments = bundleOf("de.talnolor.arguments.MAP_VM_ARGS" to arguments)
            bind(card, entries[position])
            pages[position] = card
            // The fragment is placed in the pager by its id, so the container must have one.
            transaction().add(container.id, card)
            return card
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            transaction().remove(obj as Fragment)
            // Drops the cache entry only if it still holds this fragment, because a newer page may
            // already sit at this position.
            if (pages[position] === obj) pages.remove(position)
        }

        override fun finishUpdate(container: ViewGroup) {
            // Commits synchronously so that card views exist before the pager calls
            // isViewFromObject. State loss is allowed so that pages can change after the state has
            // been saved. The reset makes the next round begin a new transaction.
            transaction?.commitNowAllowingStateLoss()
            transaction = null
        }
    }
}
