/*
 * Turns a Connection2 into a fixed list of row views for a custom list: assigning connection
 * rebuilds every row, and the list then hands out the prebuilt views by position. Each visible
 * section gives a stop row for its departure, the rows of a ProductDetailsSection, and a stop row
 * for its arrival. Every stop row's perl view is registered with one shared PerlUpdater. A stop
 * row's outer line takes its colour from the nearest visible traffic section, or is dotted at a
 * change between two ConSections. Inner classes search a section again earlier or later, and open
 * a section on the map.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.ui.view.StopLineView
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StyledLineResourceProvider
import de.talnolor.utils.ViewUtils

class ConnectionDetailsAdapter(
    activity: FragmentActivity,
    navigator: TalnolorViewNavigator
) :
    CustomListAdapter() {

    val getAllPolysOnShow: Boolean = MainConfig.instance.getBoolean("CONNECTION_DETAILS_GET_ALL_POLYS_ON_SHOW", false);

    val activity: ComponentActivity
    /**
     * Rows in display order, read directly by getItemCount and getView; showConnectionDetails
     * refills it and then notifies the list.
     */
    val views: ArrayList<View> = ArrayList()
    /**
     * Holds each stop row's perl view with its section index; it is cleared together with views on
     * each rebuild.
     */
    val updater: PerlUpdater = PerlUpdater()
    val navigator: ScreenNavigator
    val dividersEnabled: Boolean
    val timerEnabled: Boolean
    /**
     * The setter rebuilds all rows on every assignment, including null or the same connection;
     * null leaves the list empty.
     */
    var connection: Connection2? = null
        set(value) {
            field = value
            showConnectionDetails()
        }
    var sectionListener: SectionActionListener? = null
    var callbacks: Callbacks? = null
    var intervalListener: View.OnClickListener? = null

    init {
        this.activity = activity
        dividersEnabled = activity.getResources().getBoolean(R.bool.haf_oldlist_dividers_enabled)
        this.navigator = navigator
        timerEnabled = AppConfig.instance.getBoolean("PERL_ENABLE_RECOLORING", false)
    }

    override fun getItemCount(): Int {
        return views.size
    }

    override fun createPlaceholderView(parent: CustomListView): View {
        return View(parent.getContext())
    }

    override fun getView(parent: CustomListView, position: Int): View {
        return views.get(position)
    }

    /**
     * Builds the row for the section's arrival stop, which goes after the section's own rows;
     * connection must be non-null and position a valid section index.
     */
    fun addDepartureView(views: ArrayList<View>, s: Section, position: Int) {
        val stopView: StopLineView =
            LayoutInflater.from(activity).inflate(R.layout.haf_view_details_stop, null, false) as StopLineView
        stopView.setMinimumHeight(
            activity.getResources().getDimensionPixelSize(
                R.dimen.haf_min_conn_line_height
            )
        )
        // Only rows before the last section index get a bottom divider, and then only if
        // haf_dividers_enabled is set.
        if (position < connection!!.getSectionCount() - 1) {
            stopView.setShowBottomDivider(
                activity.getResources().getBoolean(R.bool.haf_dividers_enabled)
            )
        }
        ViewUtils.setClickableViewBackground(stopView)

        val stop = s.getArrival()

        val providers = StyledLineResourceProvider.forDetails(activity, s)
        val actionProvider = XMLCustomActionToggleProvider.getMenuProvider(activity)
        val item4 = LocationMenuItem(
            activity, connection, actionProvider.getIconMenu("ConnectionDetailsLocation"), stop
        )
        val item5 = LocationInfoMenuItem(
            activity, actionProvider.getIconMenu("ConnectionDetailsLocationInfo"), stop
        )

        val stopInfo = StopInfo(
            stopView.getContext(),
            stop,
            providers,
            true,
            false,
            false,
            s is TrafficSection,
            item4, null,
            item5, null
        )
        // Terminus only at the connection's last section index.
        stopInfo.isTerminus = position == connection!!.getSectionCount() - 1
        stopView.setStop(stopInfo)

        // Next section that is not a hidden traffic section, or null at the end
        var sctmp: Section? = null
        // With sections [ConSection, hidden TrafficSection, TrafficSection] and position 0, index
        // 1 is skipped and section 2 styles the lower line; past the end sctmp is null and only
        // the change check below can apply.
        var i = position
        do {
            i += 1
            if (i >= connection!!.getSectionCount()) {
                sctmp = null
                break
            }
            sctmp = connection!!.getSection(i)
        } while (sctmp is TrafficSection && sctmp.isHidden())

        if (sctmp is TrafficSection) {
            val tmppv = StyledLineResourceProvider.forDetails(activity, sctmp)
            stopView.perlView.setLowerLineColor(tmppv!!.lineBackgroundColor)
            stopView.perlView.setLowerLineStyle(tmppv.lineStyle)

        } else if (isTransferAt(position)) {
            val crp = ProductResourceProvider.getChangeResources(activity)
            stopView.perlView.setLowerLineColor(crp.backgroundColor)
            stopView.perlView.setLowerLineStyle(TalnolorDataTypes.LineStyle.DOTTED)

        }

        // The upper line keeps this section's own style.
        stopView.perlView.setUpperLineStyle(providers.lineStyle)

        stopView.setTag(stop)
        views.add(stopView)
        // Registered under this section's index with -1; the departure-stop row of the same
        // section uses 0.
        updater.addPerl(stopView.perlView, position, -1)

    }

    /**
     * True only when position is not the last index and both this section and the next are
     * ConSections; with 3 sections, position 2 is always false.
     */
    fun isTransferAt(position: Int): Boolean {
        return position < connection!!.getSectionCount() - 1 && connection!!.getSection(position) is ConSection && connection!!.getSection(
            position + 1
        ) is ConSection
    }

    /**
     * Builds the row for the section's departure stop, which goes before the section's own rows;
     * it mirrors addDepartureView, but styles the upper line from earlier sections.
     */
    fun addArrivalView(views: ArrayList<View>, s: Section, position: Int) {
        val stopView: StopLineView = LayoutInflater.from(activity).inflate(
            R.layout.haf_view_details_stop, null, false
        ) as StopLineView
        stopView.setMinimumHeight(
            activity.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height)
        )
        stopView.setShowBottomDivider(
            activity.getResources().getBoolean(R.bool.haf_dividers_enabled)
        )
        ViewUtils.setClickableViewBackground(stopView)


        val stop = s.getDeparture()


        val providers = StyledLineResourceProvider.forDetails(activity, s)


        val actionProvider = XMLCustomActionToggleProvider.getMenuProvider(activity)

        val item4 = LocationMenuItem(activity, connection, actionProvider.getIconMenu("ConnectionDetailsLocation"), stop)
        val item5 = LocationInfoMenuItem(activity, actionProvider.getIconMenu("ConnectionDetailsLocationInfo"), stop)

        val stopInfo = StopInfo(stopView.context, stop, providers, false, true, false, s is TrafficSection, item4, null, item5, null)
        // Terminus only for the first section; unlike the arrival row, this row always gets a
        // bottom divider.
        stopInfo.isTerminus = position == 0
        stopView.setStop(stopInfo)


        // If the nearest visible earlier section is not a TrafficSection, neither the traffic
        // styling nor, without a change, the dotted line applies.
        val sctmp: Section? = findPreviousStop(position)

        if (sctmp is TrafficSection) {
            val tmppv = StyledLineResourceProvider.forDetails(activity, sctmp)
            stopView.perlView.setUpperLineColor(tmppv!!.lineBackgroundColor)
            stopView.perlView.setUpperLineStyle(tmppv.lineStyle)

        } else if (position > 0 && isTransferAt(position - 1)) {
            val crp = ProductResourceProvider.getChangeResources(activity)
            stopView.perlView.setUpperLineColor(crp.backgroundColor)
            stopView.perlView.setUpperLineStyle(TalnolorDataTypes.LineStyle.DOTTED)

        }

        stopView.perlView.setLowerLineStyle(providers!!.lineStyle)

        stopView.setTag(stop)
        views.add(stopView)
        updater.addPerl(stopView.perlView, position, 0)
    }

    /**
     * Returns the nearest section before position that is not a hidden TrafficSection, or null
     * when there is none; at position 0 the loop does not run.
     */
    fun findPreviousStop(position: Int): Section? {
        for (i in position - 1 downTo 0) {
            val sctmp = connection!!.getSection(i)
            if (sctmp !is TrafficSection || !sctmp.isHidden()) {
                return sctmp
            }
        }
        return null
    }

    /** Builds the rows of the connection: per section its departure stop, its line with the stops between, and its arrival stop. */
    fun showConnectionDetails() {
        // Both are cleared first, so rows and perls from an earlier connection do not remain.
        views.clear()
        updater.clear()
        // Local copy so the nullable property can be smart-cast inside the loop.
        val connection = this.connection
        if (connection != null) {
            for (i in 0 until connection.getSectionCount()) {
                val s = connection.getSection(i)
                // Hidden traffic sections add no rows at all.
                if (s is TrafficSection && s.isHidden()) continue
                addArrivalView(views, s, i)
                // The middle rows come from ProductDetailsSection, which also gets the updater and
                // a SectionLineInfo for earlier or later searches; the header goes before its
                // children.
                val part = ProductDetailsSection(activity, connection, i, updater, SectionLineInfo(connection, i))
                views.add(part.getHeaderView())
                views.addAll(part.getChildViews(part.getHeaderView()))
                addDepartureView(views, s, i)
            }
        }
        // Runs even when connection is null, so the list is emptied.
        notifyDataSetChanged()
        val listener = this.callbacks
        // Banners are shown only when callbacks is set, and they get the connection even when it
        // is null.
        if (listener != null) {
            val screen = listener.screen
            screen.showTrmBanners(connection)
        }
    }

    /**
     * Binds the connection and a section index so a ProductLineView can ask for a new search
     * around that section.
     */
    inner class SectionLineInfo(val connection: Connection2, val sectionIndex: Int) :
        ProductLineView.PartialSearchListener {
        /** Searches again from the section's first stop, leaving [minutes] earlier or later than its ride; the overview shows the trips. */
        override fun triggerPartialSearch(earlier: Boolean, minutes: Int) {
            // Does nothing when there is no section listener or no request params.
            val screen = sectionListener?.screen ?: return
            val params = screen.requestParams ?: return
            val departure = connection.getSection(sectionIndex).getDeparture()
            // Round-trips the screen's params through ParamsSerializer to get a ConnectionRequest
            // that is then edited; !! throws if the result is null.
            val request = ParamsSerializer.deserialize(ConnectionRequest::class.java, params.serialize(0))!!
            request.startLocation = departure.location
            request.departure = true
            // Departure time 600 with earlier and 15 minutes requests 585; later requests 615.
            request.setRequestTime(connection.attributes.withTime(departure.departureTime + if (earlier) -minutes else minutes), false)
            val overview = ConnectionOverviewFragment()
            overview.arguments = ConnectionOverviewFragment.Companion.Arguments.createArguments(request, false, false, null, false, false)
            FragmentNavigator.get(screen).push(overview, 7)
        }
    }

    /**
     * Opens a map screen for one section of the connection shown on the section listener's screen.
     */
    inner class SectionClickListener(section: TrafficSection) :
        View.OnClickListener {
        val section: Section = section

        override fun onClick(v: View?) {
            val adapterListener = sectionListener
            // The click is ignored unless there is a section listener and its screen has a
            // connection.
            if (adapterListener != null) {
                val section = this.section
                val screen: ConnectionDetailsScreen =
                    adapterListener.screen
                val connection = screen.getConnection()
                if (connection != null) {
                    val fragmentActivity: FragmentActivity = screen.requireActivity()
                    val screenNavigator: TalnolorViewNavigator = ScreenNavigation.getNavigator(screen)
                    val toScreen: MapScreen = ConnectionDetailsScreen.createMapScreen(section, screen.title)
                    val mv = MapViewModel.forScreen(fragmentActivity, toScreen)
                    mv.addToMapAsync(connection)
                    // With the QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS flag on and a ConSection,
                    // the map shows the connection for this section; otherwise it zooms to bounds
                    // spanning the section's departure and arrival points.
                    if (MainConfig.instance.getBoolean("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS", false) && section is ConSection) {
                        mv.showConnection(connection, section, false, false, true)
                    } else {
                        mv.zoomToPosition(ZoomPositionBuilder().setBoundsValue(section.getDeparture().location.requireGeoPoint(), section.getArrival().location.requireGeoPoint()))
                    }
                    screenNavigator.navigate(toScreen, 7)
                }
            }
        }
    }

    /** What the adapter tells its screen. */
    interface Callbacks {
        val screen: ConnectionDetailsScreen
    }

}
