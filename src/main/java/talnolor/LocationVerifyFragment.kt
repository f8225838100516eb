/*
 * Screen that searches for locations matching or near a given location and returns the user's
 * choice to a requesting screen. The arguments set in show are read back in onAttach. onResume
 * starts the search while state is 1. startLocating either first asks the device for its position
 * or sends a LocationSearchRequest, whose callback fills the adapter or shows an error text.
 * Changes to state and the result list are synchronized on the fragment. Adapter updates and error
 * texts are posted to the UI thread.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.Positioning
import de.talnolor.positioning.PositioningCallback
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.getLocation
import de.talnolor.utils.getLocationList
import de.talnolor.utils.putLocation

class LocationVerifyFragment : BaseFragment() {

    /**
     * 1: a search is due and onResume starts it. 2: a search is running. 3: the search ended,
     * failed or was cancelled, or results came in through the arguments.
     */
    @JvmField var state = 1
    @JvmField var selectedResult: LocationResultTarget? = null
    @JvmField var location: Location? = null
    /**
     * 0 lets a single result be returned at once; 4 searches nearby stops and may first need the
     * device's position.
     */
    @JvmField var locatingType = 0
    @JvmField var listView: ListView? = null
    @JvmField var adapter: LocationVerifyAdapter? = null
    @JvmField var locationSearchRequest: LocationSearchRequest? = null
    @JvmField var emptyView: ViewGroup? = null
    @JvmField var resultList: List<Location>? = null
    @JvmField var attached = false
    
    /**
     * Reads the screen's arguments, creates the adapter and registers the back-press callback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        var showFavoriteButtons = false
        if (args != null) {
            (args.getSerializable("LocationSearch.LocationResult") as? LocationResultTarget)?.let {
                selectedResult = it
            }
            locatingType = args.getInt("LocationVerify.LocatingType", 0)
            showFavoriteButtons = args.getBoolean("LocationVerify.ShowFavoriteButtons")
            location = args.getLocation("LocationVerify.Location")
            location?.let {
                // A missing accuracy defaults to -1, and any negative value becomes null; for
                // example, 25 stays 25.
                val accuraciInMeters = args.getInt("LocationVerify.Location.Accuracy", -1).takeIf { i -> i >= 0 }
                // Rebuilds the location with the accuracy from the arguments; the other fields are
                // carried over, except the last one, which is set to null.
                location = Location(it.name, it.type, it.geoPoint, it.altitude, it.stationNumber, it.provider, it.distance, it.remoteId, it.isToRefine, it.icon, it.iconResource, it.productMask, it.wasCurrentPosition, accuraciInMeters, it.infotexts, it.interAppUrl, it.websiteURL, it.dataGrids, it.extraList, it.mainMast, it.isMapSelectable, it.tariff, it.extCont, it.description, it.contentStyle, it.mode, it.mapMarkerContentStyleTemplateId, it.isFavorable, it.isUpToDate, it.products, it.childLocations, it.floorInfo, null)
            }
            // A result list in the arguments is shown as it is, and state 3 stops onResume from
            // starting a new search.
            args.getLocationList("LocationVerify.resultList")?.let {
                synchronized(this) {
                    resultList = it
                    adapter?.let { currentAdapter ->
                        AppUtils.runOnUiThread(AdapterUpdateTask(1, currentAdapter, it))
                    }
                }
                state = 3
            }
        }
        adapter = LocationVerifyAdapter(this.context, showFavoriteButtons)
        // Fills the new adapter with resultList, which is still null unless it came with the
        // arguments.
        AppUtils.runOnUiThread(AdapterUpdateTask(1, adapter, resultList))
        attached = true
        registerLocatingCallback(LocatingCallback(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.haf_screen_verifylist, container, false)
        emptyView = view.findViewById(android.R.id.empty)
        listView = view.findViewById(R.id.list_locations)
        // The layout must contain list_locations, or this !! throws.
        listView!!.adapter = adapter
        emptyView?.let {
            listView!!.emptyView = it
        }
        listView?.onItemClickListener = ItemClickListener(this)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Only the due state starts a search, so resuming again while a search runs or after it
        // ends does nothing.
        synchronized(this) { if (state == 1) startLocating() }
        Webbug.trackScreen(requireActivity(), "locationsearch-stationsnearby")
    }

    /**
     * Sends nothing when there is no result target. A canceled flag is always included, and a
     * location only when one is given.
     */
    fun sendResult(result: Location?, canceled: Boolean) {
        selectedResult?.let { target ->
            val data = Bundle().also {
                it.putSerializable("LocationSearch.ResultId", target.payload)
                it.putBoolean("LocationSearch.Canceled", canceled)
                result?.let { resultLocation -> it.putLocation("LocationSearch.ResultLocation", resultLocation) }
            }
            FragmentResultManager.instance.setResult(data, target.requestKey)
        }
    }

    /** The callback runs on back presses while this screen is shown. */
    fun registerLocatingCallback(callback: LocatingCallback) = registerHandler(callback)

    /**
     * The check and the change of state happen under the lock, so two calls cannot both start a
     * search.
     */
    fun startLocating() {
        synchronized(this) {
            if (state == 2) return
            state = 2
            // the nearby stops of the current position: the device's position first
            if (locatingType == 4 && location?.geoPoint == null) {
                // When the position arrives, LocationCallbacks sets state back to 1 and calls this
                // method again, now with a geoPoint.
                LocationCallbacks(this).start()
                return
            }
            LocationSearchConfig().let { config ->
                config.location = location
                config.locatingType = locatingType
                if (locatingType == 4) {
                    // Nearby searches are limited to a maximum distance of 1000.
                    config.maxDistance = 1000
                }
                // The request is stored, and its listener is attached before start.
                locationSearchRequest = LocationSearchRequest(LocationSearchService.getInstance(requireContext()), config).apply {
                    setListener(LocationSearchCallback())
                    start()
                }
            }
        }
    }

    companion object {
        const val NO_RESULT = 0
        
        /**
         * Puts the accuracy in the arguments only when the location has one, matching the -1
         * default in onAttach.
         */
        @JvmStatic
        fun show(host: ActivityHost, location: Location, resultTarget: LocationResultTarget, type: Int, showFavoriteButtons: Boolean) {
            host.showScreen(LocationVerifyFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("LocationSearch.LocationResult", resultTarget)
                    putLocation("LocationVerify.Location", location)
                    putInt("LocationVerify.LocatingType", type)
                    location.accuracyInMeters?.let {
                        putInt("LocationVerify.Location.Accuracy", it)
                    }
                    putBoolean("LocationVerify.ShowFavoriteButtons", showFavoriteButtons)
                }
            }, null, 7)
        }
    }

    /** Finds the device's position for the nearby stops: a position starts the search, a failure is told through [LocationErrorRunnable]. */
    class LocationCallbacks(@JvmField val outer: LocationVerifyFragment) : PositioningCallback {
        /**
         * Checks permission first, then whether location is enabled. Only then does it ask for a
         * position, with a timeout of 20000.
         */
        fun start() {
            val service = LocationServiceFactory.getLocationService(outer.requireContext())
            when {
                !LocationPermissionChecker(outer.requireContext()).areAllPermissionsGranted() -> fail(Positioning.LocationStatus.NO_PERMISSION)
                !service.isLocationEnabled -> fail(Positioning.LocationStatus.DISABLED)
                else -> service.start(LocationServiceRequest(this).setTimeout(20000))
            }
        }

        override fun onLocationFound(geoPositioning: GeoPositioning) {
            // The position is applied on the UI thread, and only while the fragment is still
            // added.
            AppUtils.runOnUiThread {
                if (outer.isAdded) {
                    outer.location = outer.location?.copy(geoPoint = geoPositioning.point, accuracyInMeters = geoPositioning.accuracy)
                    // State is reset to 1 because startLocating returns at once while state is 2.
                    outer.state = 1
                    outer.startLocating()
                }
            }
        }

        override fun onTimeout() = fail(Positioning.LocationStatus.NOT_FOUND)

        /**
         * Permission and provider errors map to their own statuses; every other error counts as
         * not found.
         */
        override fun onError(errorType: PositioningCallback.ErrorType) = fail(when (errorType) {
            PositioningCallback.ErrorType.PERMISSION_DENIED -> Positioning.LocationStatus.NO_PERMISSION
            PositioningCallback.ErrorType.PROVIDER_DISABLED -> Positioning.LocationStatus.DISABLED
            else -> Positioning.LocationStatus.NOT_FOUND
        })

        /**
         * State 3 keeps onResume from retrying. The error runnable is run on the calling thread.
         */
        private fun fail(status: Positioning.LocationStatus) {
            outer.state = 3
            LocationErrorRunnable(this, status).run()
        }
    }

    inner class LocationSearchCallback : LocationSearchListener {

        override fun onStarted() {}

        /**
         * State is set to 3 before the isAdded check, so a detached fragment also counts its
         * search as ended.
         */
        override fun onResults(locations: List<Location>?) {
            state = 3
            if (!isAdded) return
            // With locatingType 0, exactly one result skips the list and is returned at once.
            if (locations != null && locations.size == 1 && locatingType == 0) {
                var result = locations[0]
                val l = location
                // a single result replaces a position-type location under the original name
                if (l != null && l.type == 101) {
                    // For example, a location of type 101 named "Home" with one result returns
                    // that result's fields under the name "Home" and type 101, with the last field
                    // null.
                    result = Location(l.name, 101, result.geoPoint, result.altitude, result.stationNumber, result.provider, result.distance, result.remoteId, result.isToRefine, result.icon, result.iconResource, result.productMask, result.wasCurrentPosition, result.accuracyInMeters, result.infotexts, result.interAppUrl, result.websiteURL, result.dataGrids, result.extraList, result.mainMast, result.isMapSelectable, result.tariff, result.extCont, result.description, result.contentStyle, result.mode, result.mapMarkerContentStyleTemplateId, result.isFavorable, result.isUpToDate, result.products, result.childLocations, result.floorInfo, null)
                }
                // Navigates back before sending the result to the requesting screen.
                FragmentNavigator.of(this@LocationVerifyFragment)
                    .goBack()
                sendResult(result, false)
            } else if (locations != null && locations.isNotEmpty()) {
                synchronized(this@LocationVerifyFragment) { 
                    resultList = locations
                    adapter?.let {
                        AppUtils.runOnUiThread(AdapterUpdateTask(1, it, locations))
                    }
                }
            } else {
                // A null or empty result shows the no-locations-nearby text.
                AppUtils.runOnUiThread(ErrorTextTask(1, this@LocationVerifyFragment, getString(R.string.haf_no_locations_nearby)))
            }
        }

        /**
         * The error is formatted for display and shown only if the fragment is still added.
         */
        override fun onError(error: RequestError) {
            state = 3
            if (!isAdded) return
            AppUtils.runOnUiThread(ErrorTextTask(1, this@LocationVerifyFragment, ErrorMessageFormatter.formatErrorForOutput(context, error)))
        }

        /**
         * A cancelled search only ends the search state and shows nothing.
         */
        override fun onCancel() {
            state = 3
        }
    }
}
