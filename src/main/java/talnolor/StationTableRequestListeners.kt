package talnolor

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import de.talnolor.data.Location
import de.talnolor.ui.view.HorizontalSwipeLayout
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.AppUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent

// The click listeners, observers and events of StationTableRequestFragment.

/** The search button: asks the server for the board of the request. */
class SearchListener(private val fragment: StationTableRequestFragment) : OnlineOfflineSearchButton.OnSearchListener {
    override fun onSearch(offline: Boolean) = fragment.startRequest(offline, null)
}

/** The station field: opens the location search, whose pick comes back as the board's station ("stationBoardLocation"). */
class InputStationClickListener(private val fragment: StationTableRequestFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        LocationSearch.open(ScreenNavigator.from(fragment), LocationSearchConfiguration(), LocationResultTarget("stationBoardLocation", null))
    }
}

/** The nearby-stations button: the current position, labelled as the nearby stations, becomes the station. */
class NearbyClickListener(private val fragment: StationTableRequestFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val handler = fragment.locationHandler ?: return
        val button = fragment.nearbyButton ?: return
        button.isEnabled = false
        handler.callback = StationTableRequestFragment.NearbyStationsCallback(handler, button, v.context)
        handler.requestLocation(LocationUtils.createCurrentPosition(v.context), LocationHandler.RESULT_NEARBY)
    }
}

/** The now button: the request is for now again. */
class StationTableNowClickListener(private val fragment: StationTableRequestFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.initialState.setRequestTime(null)
    }
}

/**
 * The option buttons of the screen: kind 0 opens the app's permission settings (the location permission
 * snackbar), kind 1 the options, which here are the direction: it is cleared and picked anew in the location
 * search ("stationBoardDirection").
 */
class StationTableOptionsClickListener(private val kind: Int, private val fragment: StationTableRequestFragment) : View.OnClickListener {
    constructor(fragment: StationTableRequestFragment) : this(1, fragment)

    override fun onClick(v: View) {
        when (kind) {
            0 -> AppUtils.openSystemPermissionSettingsForApp(v.context)
            else -> {
                fragment.initialState.modify { directions = arrayOf() }
                fragment.viewModel.inputFocused.value = false
                LocationSearch.open(ScreenNavigator.from(fragment), LocationSearchConfiguration(), LocationResultTarget("stationBoardDirection", null))
            }
        }
    }
}

/** The reset button of the option description: the options go back to none. */
class OptionsResetClickListener(private val fragment: StationTableRequestFragment) : View.OnClickListener {
    override fun onClick(v: View) = resetOptions()
}

/** Swiping the option description away resets the options too. */
class OptionsSwipeListener(private val fragment: StationTableRequestFragment) : HorizontalSwipeLayout.OnSwipeListener {
    override fun onSwiped(view: HorizontalSwipeLayout?) = resetOptions()
}

private fun resetOptions() = DepartureRequestProvider.modify {
    directions = arrayOf()
    options.clear()
}

/** Shows the description of the chosen options. */
class OptionDescriptionObserver(private val fragment: StationTableRequestFragment) : Observer<CharSequence> {
    override fun onChanged(value: CharSequence) {
        fragment.optionDescriptionView?.setDescriptionText(value)
    }
}

/** Shows the chosen options on the complex options button. */
class ComplexOptionObserver(private val fragment: StationTableRequestFragment) : Observer<CharSequence> {
    override fun onChanged(value: CharSequence) {
        fragment.optionsComplexButton?.setSummaryText(value)
    }
}

/** Marks the options button while options are chosen. */
class OptionButtonObserver(private val fragment: StationTableRequestFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.optionsButton?.isSelected = value
    }
}

/** What the history tabs of the screen hand on: a location to show the board of, or a past request to run again. */
class StationTableEvents : ViewModel() {
    val locationEvent = MutableLiveData<Event<Location>>()
    val resultEvent = MutableLiveData<Event<RequestParams2>>()
}

/** Passes the picks of the history tabs to the screen's [StationTableEvents]. */
class HistoryTabsCallback(private val events: StationTableEvents) : HistoryTabHelper.Callback {
    override fun onLocationSelected(location: Location) = events.locationEvent.setEvent(location)

    override fun onRequestSelected(params: RequestParams2) = events.resultEvent.setEvent(params)
}

/** A location picked in the history becomes the station. */
class OnLocationEvent(private val fragment: StationTableRequestFragment) : (Location) -> Unit {
    override fun invoke(location: Location) {
        fragment.locationHandler?.handleLocation(location, LocationHandler.RESULT_STATION)
    }
}

/** A past station board request picked in the history runs again. */
class OnResultEvent(private val fragment: StationTableRequestFragment) : (RequestParams2) -> Unit {
    override fun invoke(params: RequestParams2) {
        if (params !is StationTableRequestParams) return
        fragment.initialState.store(params)
        fragment.startRequest(false, null)
    }
}

/** Tracks the history tab shown. */
class HistoryTabObserver(private val fragment: StationTableRequestFragment) : Observer<String?> {
    override fun onChanged(value: String?) {
        value?.let { fragment.trackTabDisplayed(it) }
    }
}

/** Tracks the history tab shown when the screen comes back. */
class TabsRunnable(private val fragment: StationTableRequestFragment) : Runnable {
    override fun run() {
        fragment.tabHelper?.currentTab?.let { fragment.trackTabDisplayed(it) }
    }
}
