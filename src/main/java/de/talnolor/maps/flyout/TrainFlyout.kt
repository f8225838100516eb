/*
 * Builds the live-map flyout for one journey: a header with product signet, direction and message
 * hint, a button bar with route-details and follow-mode controls, and an optional content view
 * with the previous and next stop. The constructor inflates the three layouts and fills them from
 * journeyParams.journey. onAttach takes the recenter control from basicMapContent, observes the
 * follow mode, and once the map is loaded either loads the route through the provider's
 * journeyLoader or adds an existing feature collection. Results reach MapViewModel through
 * JourneyLoadCallback and recenterOnJourney, with autoShowPending and pendingJourney linking the
 * attach step to the load callback. onClose cancels the pending request, removes the drawn route
 * and hands the journey to followTrainHandler as its target.
 */
package de.talnolor.maps.flyout

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Journey
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.postEvent
import de.talnolor.map.viewmodel.update
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.ui.view.StopTimeView
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import androidx.core.content.ContextCompat
import talnolor.FollowMode
import talnolor.FollowTrainHandler
import talnolor.JourneyLoader
import talnolor.JourneyLoadListener
import talnolor.LifecycleOwner
import talnolor.LiveMapProductProvider
import talnolor.MapLoadedCallback
import talnolor.RecenterButtonClickListener
import talnolor.RequestError
import talnolor.StyleOptions

/**
 * A null liveMap turns off the stop content and automatic route drawing, but leaves the
 * route-details button visible.
 */
class TrainFlyout(
    context: Context,
    val mapViewModel: MapViewModel,
    private val mapComponent: MapComponent,
    val liveMap: LiveMap?,
    val journeyParams: NearbyJourneyParams,
    providerRes: LiveMapProductProvider,
    val followTrainHandler: FollowTrainHandler,
    private val basicMapContent: BasicMapContent
) : FlyoutProvider(context) {

    /**
     * All three views are inflated without a parent when the flyout is built. collapsedView
     * returns the button bar, expandedView returns the header, and createView returns the content
     * view only when stationInfos is set.
     */
    private val buttonBarView = View.inflate(context, R.layout.haf_flyout_train_buttonbar, null)
    private val headerView = View.inflate(context, R.layout.haf_flyout_train_header, null)
    private val contentView = View.inflate(context, R.layout.haf_flyout_train_content, null)
    override val flyoutType = TalnolorDataTypes.FlyoutType.JOURNEY
    /**
     * Set in init from the product's minZoomlevel, or 0 when the provider finds no product. It is
     * passed to restoreZoom when follow mode is switched off.
     */
    val minZoomLevel: Int

    /**
     * Set in the map-loaded callback of onAttach, and true only if a loader exists. Both
     * JourneyLoadCallback methods clear it, so a load result is applied at most once.
     */
    var autoShowPending = false
    /**
     * The journey whose route this flyout drew after an automatic load. onClose removes it from
     * the map and clears it.
     */
    var pendingJourney: Journey? = null
    /**
     * Written only by updateStops and reported by isEmbedded. It stays false when stationInfos is
     * off, because updateStops returns early.
     */
    private var bothStopsShown = false
    /**
     * Written only in onClose, as a snapshot of whether the follow handler was active when the
     * flyout closed.
     */
    var followModeEnabled = false

    /**
     * Taken from the map provider in onAttach and cleared in onClose. While it is null, every
     * loadJourneyAsync call is skipped.
     */
    var journeyLoader: JourneyLoader? = null
    /**
     * These four fields point into basicMapContent and stay null until onAttach finds the views.
     */
    private var loadingIndicator: ProgressBar? = null
    private var recenterLayout: ConstraintLayout? = null
    private var recenterButton: MaterialButton? = null
    /**
     * Kept so the icon can be restored after a failed recenter or when the mode leaves FREE.
     */
    private var defaultRecenterIcon: Drawable? = null

    /**
     * Shared by the message-hint icon and the "more" button. It posts the flyout's original
     * journey, not a reloaded one.
     */
    private inner class RouteDetailsClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            mapViewModel.routeDetailsEvent.postEvent(journeyParams.journey)
            Webbug.trackEvent("mapflyout-routedetails-pressed")
        }
    }

    private inner class FollowModeClickListener : View.OnClickListener {

        /**
         * Runs only after a successful recenter, or at once when the map is already in FOLLOW
         * mode. It starts following and marks the button as selected.
         */
        internal inner class FollowModeCallback(private val view: View) : RecenterCallback {
            override fun onSuccess() {
                followTrainHandler.start(journeyParams.journey)
                mapViewModel.postMessage(R.string.haf_descr_map_pursuit_on)
                view.isSelected = true

                Webbug.trackEvent("mapflyout-followmode-enabled")
            }
        }

        override fun onClick(view: View) {
            // Reads the state while holding the handler's monitor, the same lock that onClose
            // takes.
            val isFollowModeActiveForFlyout = synchronized(followTrainHandler) { followTrainHandler.state.isActive }
            if (isFollowModeActiveForFlyout) {
                // Switching off clears the target and restores the zoom using the product's
                // minZoomLevel.
                followTrainHandler.setTarget(null)
                followTrainHandler.restoreZoom(journeyParams.journey, minZoomLevel)

                Webbug.trackEvent("mapflyout-followmode-disabled")
                mapViewModel.postMessage(R.string.haf_descr_map_pursuit_off)
                view.isSelected = false
            } else {
                val stateOfButton = FollowModeCallback(view)
                // In FOLLOW mode the map already tracks the vehicle, so no reload is needed.
                // Otherwise recenterOnJourney loads the journey and calls onSuccess only if that
                // journey has a position.
                if (mapViewModel.followModeState.value === FollowMode.FOLLOW)
                // follow mode is already active -> just call onSuccess
                    stateOfButton.onSuccess() else recenterOnJourney(stateOfButton)
            }
        }
    }

    inner class JourneyLoadCallback : JourneyLoadListener {
        override fun onJourneyLoaded(journey: Journey) {
            // The result is applied only while a load started by onAttach is still pending.
            // Removing before showing makes the freshly loaded route replace any earlier drawing
            // of the same journey.
            if (autoShowPending && liveMap?.autoShowRoute == true) {
                pendingJourney = journey
                pendingJourney?.let {
                    mapViewModel.removeJourney(it, StyleOptions(true))
                    mapViewModel.showJourney(it, StyleOptions(true))
                }
                autoShowPending = false
            }
        }

        /**
         * Clearing the flag means no later result of this load draws the route.
         */
        override fun onLoadingError(code: RequestError?) {
            autoShowPending = false
        }
    }

    init {

        // A null product means no icon, no message hint and a minZoomLevel of 0.
        val product = providerRes.getProduct(journeyParams.journey)
        val iconResult = if (product != null) providerRes.resolveIcon(product, journeyParams.journey, false) else null
        // The hint needs the product's drawHimHint flag and at least one message on the journey.
        val showHim = product != null && product.drawHimHint && journeyParams.journey.messageCount > 0

        minZoomLevel = product?.minZoomlevel ?: 0

        // init
        headerView.findViewById<ProductSignetView?>(R.id.view_map_flyout_train_signet)?.setProductAndVisibility(journeyParams.journey.product)
        headerView.findViewById<TextView?>(R.id.text_map_flyout_train_name)?.let { name ->
            name.text = StringUtils.getJourneyDirection(context, journeyParams.journey, true)
            name.contentDescription = context.resources.getString(R.string.haf_descr_map_livemap_flyout_journey,
                journeyParams.journey.product.displayName, journeyParams.journey.destination)
        }
        // The direction text is still set above, but the view is hidden when the destination is
        // empty.
        ViewUtils.setVisible(headerView.findViewById(R.id.text_map_flyout_train_name), !TextUtils.isEmpty(journeyParams.journey.destination))

        iconResult?.let { result ->
            headerView.findViewById<ImageView?>(R.id.image_map_flyout_train_icon)?.let { view ->
                if (result.resId != 0) {
                    view.setImageResource(result.resId)
                } else {
                    result.bitmap?.let { bmp ->
                        view.setImageBitmap(bmp)
                    }
                }
            }
        }

        headerView.findViewById<View?>(R.id.image_map_flyout_train_him)?.let { him ->
            him.visibility = if (showHim) View.VISIBLE else View.GONE
            him.setOnClickListener(RouteDetailsClickListener())
        }

        // button bar
        buttonBarView.findViewById<View?>(R.id.image_map_flyout_train_more)?.let { more ->
            more.setOnClickListener(RouteDetailsClickListener())
        }

        // The button is hidden only when liveMap exists and sets hideRouteDetailsButton.
        ViewUtils.setVisible(buttonBarView.findViewById(R.id.image_map_flyout_train_more), !(liveMap?.hideRouteDetailsButton ?: false))

        // When the handler is disabled, the follow button gets no listener and is removed from the
        // layout.
        buttonBarView.findViewById<View?>(R.id.button_map_flyout_livemap_train_position)?.let { button ->
            if (followTrainHandler.isEnabled)
                button.setOnClickListener(FollowModeClickListener())
            else
                button.visibility = View.GONE
        }

        updateStops()
    }

    /**
     * Called from init and onReset. It returns without touching any view when liveMap is null or
     * stationInfos is off, so bothStopsShown keeps its last value.
     */
    private fun updateStops() {
        if (liveMap == null || !liveMap.stationInfos) {
            return
        }

        val prevStop = journeyParams.journey.previousStop
        val nextStop = journeyParams.journey.nextStop

        ViewUtils.setVisible(contentView.findViewById(R.id.view_train_flyout_prev_stop_line), prevStop != null)
        ViewUtils.setVisible(contentView.findViewById(R.id.view_train_flyout_next_stop_line), nextStop != null)
        // The divider separates the two stop rows, so it appears only when both stops exist.
        ViewUtils.setVisible(contentView.findViewById(R.id.view_train_flyout_divider_line), prevStop != null && nextStop != null)

        bothStopsShown = (prevStop != null) && (nextStop != null)

        prevStop?.let { prev ->
            val prevName = contentView.findViewById<TextView?>(R.id.textview_train_flyout_prev_stop_name)
            ViewUtils.setText(prevName, prev.location.name)

            // Negative times mean absent. For example, depTime -1 with depRealTime 600 still shows
            // the departure, while a cancelled departure is always hidden.
            val prevShowDep = !prev.isDepartureCancelled && (prev.depTime >= 0 || prev.depRealTime >= 0)

            val prevDep = contentView.findViewById<TextView?>(R.id.textview_train_flyout_prev_stop_dep)
            ViewUtils.setVisible(prevDep, prevShowDep)

            val prevDepTime = contentView.findViewById<StopTimeView?>(R.id.textview_train_flyout_prev_stop_time)
            ViewUtils.setVisible(prevDepTime, prevShowDep)
            // The time view of the previous stop is filled only when it is visible. The next
            // stop's time views below are filled unconditionally.
            prevDepTime?.takeIf { prevShowDep }?.setStop(prev, true)

            // The spoken description uses the time view's rendered text, so it is built only after
            // setStop and only when all three views exist.
            if (prevName != null && prevDep != null && prevDepTime != null) {
                prevName.contentDescription = context.resources.getString(R.string.haf_descr_map_flyout_previous_stop,
                    prevName.text, prevDepTime.text)
            }
        }

        nextStop?.let { next ->
            val nextName = contentView.findViewById<TextView?>(R.id.textview_train_flyout_next_stop_name)
            ViewUtils.setText(nextName, next.location.name)

            val nextShowArr = !next.isArrivalCancelled && (next.arrTime >= 0 || next.arrRealTime >= 0)

            val nextArr = contentView.findViewById<TextView?>(R.id.textview_train_flyout_next_stop_arr)
            ViewUtils.setVisible(nextArr, nextShowArr)

            val nextArrTime = contentView.findViewById<StopTimeView?>(R.id.textview_train_flyout_next_stop_arr_time)
            ViewUtils.setVisible(nextArrTime, nextShowArr)
            // false marks the arrival time view and true the departure views, as the calls pair
            // them.
            nextArrTime?.setStop(next, false)

            val nextDeparture = !next.isDepartureCancelled && (next.depTime >= 0 || next.depRealTime >= 0)
            // For example, with the config flag on and the arrival shown, arr and dep both 10:00
            // with equal real times and platforms hide the departure. A real departure of 10:02
            // instead shows both rows.
            val nextShowDep = nextDeparture && (
                    !nextShowArr // when arrival is not shown -> always show departure (if present)
                            || !MainConfig.instance.getBoolean("STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME", false) // when disabled -> always show departure (if present)
                            || next.arrTime != next.depTime // display both if times differ
                            || next.arrRealTime != next.depRealTime // display both if real times differ
                            || next.arrPlatform != next.depPlatform // display both if platforms differ
                    )

            val nextDep = contentView.findViewById<TextView?>(R.id.textview_train_flyout_next_stop_dep)
            ViewUtils.setVisible(nextDep, nextShowDep)

            val nextDepTime = contentView.findViewById<StopTimeView?>(R.id.textview_train_flyout_next_stop_dep_time)
            ViewUtils.setVisible(nextDepTime, nextShowDep)
            nextDepTime?.setStop(next, true)

            // The next-stop description names only the arrival time, even when a departure is
            // shown.
            if (nextName != null && nextArr != null && nextArrTime != null) {
                nextName.contentDescription = context.resources.getString(R.string.haf_descr_map_flyout_next_stop,
                    nextName.text, nextArrTime.text)
            }
        }
    }

    /**
     * This flyout supplies plain views, so there is no fragment.
     */
    override fun createFragment(): Fragment? {
        return null
    }

    /**
     * Same condition as the early return in updateStops, so content is offered only when it was
     * filled.
     */
    override fun createView(container: ViewGroup): View? {
        return if (liveMap != null && liveMap.stationInfos)
            contentView
        else
            null
    }

    override val collapsedView: View get() {
        return buttonBarView
    }

    override val expandedView: View get() {
        return headerView
    }

    /**
     * Reports an embedded layout only when both stops were filled.
     */
    override val isEmbedded: Boolean get() {
        return bothStopsShown
    }

    override fun onAttach(owner: LifecycleOwner) {
        super.onAttach(owner)

        val journey = journeyParams.journey

        // Selecting the journey first means later zoom and route actions refer to this journey.
        mapViewModel.setSelectedJourney(journey)
        // the loader of the map's provider: the route and the position to follow come through it
        journeyLoader = mapViewModel.getProvider()?.journeyLoader

        recenterLayout = basicMapContent.findViewById(R.id.livemap_recenter_button)
        recenterButton = recenterLayout?.findViewById(R.id.recenter_journey_button)

        defaultRecenterIcon = recenterButton?.icon

        loadingIndicator = recenterLayout?.findViewById(R.id.progress_load_journey)

        recenterButton?.setOnClickListener(RecenterButtonClickListener(this))

        // The observer follows the owner's lifecycle. Only FREE shows the recenter control; any
        // other mode restores the icon and hides both the control and the spinner, undoing the
        // loading state set by recenterOnJourney.
        mapViewModel.followModeState.observe(owner) { followMode ->
            if (recenterButton != null && loadingIndicator != null && recenterLayout != null) {
                if (followMode === FollowMode.FREE) {
                    recenterLayout?.visibility = View.VISIBLE
                } else {
                    recenterButton?.icon = defaultRecenterIcon
                    recenterLayout?.visibility = View.GONE
                    loadingIndicator?.visibility = View.GONE
                }
            }
        }

        // The feature collection can be queried only after the map has loaded, so the whole step
        // is deferred.
        mapComponent.runWhenMapIsLoaded(MapLoadedCallback {
            // if the selected journey is not yet in the map - add it
            val collection = mapComponent.getMapJourneyFeatureControl().getCollection(journey)
            // A load starts only when autoShowRoute is set and the route has no valid polygon yet;
            // otherwise an existing collection is added without alternatives.
            if (liveMap?.autoShowRoute == true && (collection == null || !collection.hasValidPolygon())) {
                pendingJourney = null
                autoShowPending = journeyLoader != null
                journeyLoader?.loadJourneyAsync(this@TrainFlyout, journey, JourneyLoadCallback())
            } else if (collection != null) {
                collection.addToMap(mapViewModel, StyleOptions(showAlternative = false))
            }
        })
    }

    /**
     * Resets the shared recenter state, cancels any in-flight load and drops the loader, so a
     * later onAttach must fetch it again.
     */
    override fun onClose(hasOpenSuccessor: Boolean, isClosingTask: Boolean) {
        super.onClose(hasOpenSuccessor, isClosingTask)

        mapViewModel.recenterActive.update(false)
        mapViewModel.recenterMessage.update(null)

        journeyLoader?.request?.cancel()
        journeyLoader = null

        mapViewModel.removeJourney(pendingJourney, StyleOptions(true))
        pendingJourney = null
        // The snapshot is taken before setTarget replaces the handler's target.
        followModeEnabled = synchronized(followTrainHandler) { followTrainHandler.state.isActive }
        followTrainHandler.setTarget(journeyParams.journey?.let { FollowTrainHandler.FollowTarget(it) })

        // The route parameters are handed on only when the whole task closes, not when another
        // flyout replaces this one.
        if (isClosingTask) {
            mapViewModel.routeParamsEvent.postEvent(this@TrainFlyout.journeyParams)
        }
    }

    /**
     * Re-selects the journey and refreshes the stop rows, which do nothing without stationInfos.
     */
    override fun onReset() {
        mapViewModel.setSelectedJourney(journeyParams.journey)
        updateStops()
    }

    /**
     * Shows the loading state and reloads the journey. On success it selects the journey, zooms
     * with animation to its position at the current zoom level and calls callback.onSuccess. On
     * failure, or when the position is missing, it restores the icon, hides the spinner, clears
     * the recenter message, dismisses the flyout and posts a failure message.
     */
    fun recenterOnJourney(callback: RecenterCallback) {

        recenterButton?.icon = ContextCompat.getDrawable(context, R.drawable.haf_transparent_background_checkable)
        // show loading indicator
        loadingIndicator?.visibility = View.VISIBLE


        journeyLoader?.loadJourneyAsync(this, journeyParams.journey, object : JourneyLoadListener {
            override fun onJourneyLoaded(journey: Journey) {
                // If journey do not have position return error
                if (journey.position == null) {
                    // A journey without a position cannot be centred, so it takes the error path
                    // with no error code.
                    onLoadingError(null)
                    return
                }

                // store loaded journey in view model
                mapViewModel.setSelectedJourney(journey)

                // move to updated journey position
                mapViewModel.zoomToPosition(
                    ZoomPositionBuilder()
                        .setBoundsValue(journey.position)
                        .setIsAnimated(true)
                        .setZoomValue(mapViewModel.zoomLevelState.value as Float)
                )
                callback.onSuccess()
            }

            override fun onLoadingError(error: RequestError?) {
                recenterButton?.icon = defaultRecenterIcon
                loadingIndicator?.visibility = View.GONE
                mapViewModel.recenterMessage.update(null)
                mapViewModel.dismissFlyout()
                mapViewModel.postMessage(R.string.haf_recenter_vehicle_fail)
            }
        })
    }

    /**
     * Lets the caller run follow-up work only after the map has moved to the vehicle.
     */
    interface RecenterCallback {
        fun onSuccess()
    }
}
