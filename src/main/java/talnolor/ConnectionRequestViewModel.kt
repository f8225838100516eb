package talnolor

import android.content.Context
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.DepartureFilter
import de.talnolor.data.history.asSmart
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.Text

/**
 * Provides access to and functionality for the [ConnectionRequest] object being edited.
 */
class ConnectionRequestViewModel constructor(private val context: Context, private val requestParamsHolder: RequestHolder<ConnectionRequest> = ConnectionRequestProvider) :
    ConnectionRequestCoordinator, ConnectionOptionsCallback, DateTimeProxy, RequestDirectionParams {
    /**
     * When this is true, via locations are excluded from the options description.
     */
    var excludeVias: Boolean = false

    /**
     * Can the "from" row be pressed.
     */
    val fromEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)

    /**
     * Contains the title for the "from" row: the product name or the title of the start location.
     */
    val fromTitle: MutableLiveData<CharSequence?> = MutableLiveData<CharSequence?>()

    /**
     * Contains the tag for the "from" row. Used for drag & drop to attach the location on the row.
     */
    val fromTag: MutableLiveData<Pair<Int?, Any?>?> = MutableLiveData<Pair<Int?, Any?>?>()

    /**
     * The description text for the "from" row.
     */
    val fromText: MutableLiveData<Text?> = MutableLiveData<Text?>()

    /**
     * Can the request button be pressed.
     */
    val requestEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>(true)

    /**
     * Holds whether the "from" row's text is editable.
     */
    val fromEditable: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    /**
     * Contains the description of the via locations.
     */
    val viaText: MutableLiveData<Text?> = MutableLiveData<Text?>()

    /**
     * Derived from [viaText].
     */
    val viaTextLive: LiveData<Boolean> = viaText.map { it != null }

    /**
     * Contains the title for the "to" row: the title of the destination.
     */
    val toTitle: MutableLiveData<CharSequence?> = MutableLiveData<CharSequence?>()

    /**
     * Contains the tag for the "to" row. Used for drag & drop to attach the location on the row.
     */
    val toTag: MutableLiveData<Pair<Int?, Any?>?> = MutableLiveData<Pair<Int?, Any?>?>()

    /**
     * The description text for the "to" row.
     */
    val toText: MutableLiveData<Text?> = MutableLiveData<Text?>()

    /**
     * Can the reverse direction button be pressed.
     */
    val reverseEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)

    /**
     * Controls if the current time button should be shown.
     */
    val timeVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    /**
     * Contains the tag for the current location row. Used for drag & drop to
     * attach the location on the row.
     */
    val currentLocationTag: MutableLiveData<Pair<Int?, Any?>?> = MutableLiveData<Pair<Int?, Any?>?>()

    /**
     * Controls if the viaButton should be visible or not.
     */
    val viaVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    /**
     * Controls if the "now" button should be visible or not.
     */
    val requestNowVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    /**
     * Controls if the options button should be visible or not.
     */
    val optionsVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    /**
     * This holds whether options are present, which means that "options available" text is shown
     * instead of the default text.
     */
    val optionsNonEmpty: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    /**
     * Text shown for options.
     */
    val optionsText: MutableLiveData<Text?> = MutableLiveData<Text?>()

    /**
     * Controls if the products button should be visible or not.
     */
    val productsVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    /**
     * Controls if a description of request's options should be visible or not.
     */
    val optionsDescriptionVisible: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    /**
     * The description of request's options.
     */
    val optionsDescription: MutableLiveData<CharSequence?> = MutableLiveData<CharSequence?>()

    /**
     * When enabled, view rows for connection options can be swiped to remove/reset the option.
     */
    val swipeToDeleteEnabled: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    private val permissionChecker by lazy { LocationPermissionChecker(context) }

    init {
        refreshTexts()
    }

    override fun setDeparture(departure: Boolean) {
        requestParamsHolder.modify {
            setDeparture(
                departure
            )
        }
    }

    override fun setRequestTime(requestTime: DepartureFilter?) {
        requestParamsHolder.modify {
            setRequestTime(
                requestTime,
                false
            )
        }
        updateRequestNowButton()
    }

    override fun isDeparture(): Boolean {
        return request.isDeparture
    }

    override fun getRequestTime(): DepartureFilter? {
        return request.requestTime
    }

    override fun getTime(): DepartureFilter? = getRequestTime()

    override fun setTime(time: DepartureFilter?) = setRequestTime(time)

    /**
     * @return The ConnectionRequest currently being edited.
     */
    val request: ConnectionRequest
        get() = requestParamsHolder.current()

    /**
     * Fills all required fields from the request.
     */
    fun refreshTexts() {
        updateFromTitle()
        updateToTitle()
        val viaLocations = request.viaLocations.toMutableList()
            .let { if (it.isEmpty()) null else it }

        viaText.postValue(viaLocations?.let { vias ->
            if (vias.size == 1) {
                Text.FromResource(
                    R.string.haf_via_overview_description_single,
                    vias[0].asSmart().title
                        ?: vias[0].name
                )
            } else {
                Text.FromResource(
                    R.string.haf_via_overview_description_multiple,
                    *arrayOf(
                        vias.size
                    )
                )
            }
        })

        currentLocationTag.postValue(
            (if (permissionChecker.areAllPermissionsGranted()) {
                Pair<Int?, Any?>(
                    R.id.tag_drag_and_drop,
                    LocationUtils.createCurrentPosition(
                        context
                    )
                )
            } else {
                Pair<Int?, Any?>(R.id.tag_drag_and_drop, null)
            })
        )

        viaVisible.postValue(request.journey == null)
        updateRequestNowButton()
        updateOptionsDescription()
    }

    /**
     * Shows/ hides request now button according to the configuration and whether the request time is set or not.
     */
    fun updateRequestNowButton() {
        val visible = AppConfig.instance.getBoolean(
            "REQUEST_NOW_BUTTON_SHOW", true
        ) && request.requestTime != null
        requestNowVisible.postValue(visible)
    }

    /**
     * Updates options and products buttons and the description text view.
     */
    fun updateOptionsDescription() {
        val request: ConnectionRequest = this@ConnectionRequestViewModel.request
        val provider = ConnectionOptionDescriptionProvider(
            context, request
        )
        provider.setExcludeVias(excludeVias)
        val ssp = OptionDescriptionView.getOptionDescriptionText(
            provider, context.resources
        )
        optionsDescription.postValue(ssp)

        if (AppConfig.instance.getBoolean("REQUEST_SHOW_OPTION_DESCRIPTION", false)) {
            optionsDescriptionVisible.postValue(provider.optionsDescription.length > 0)
        }

        //update options and products buttons
        provider.setAlwaysShowProducts(false)
        val notDefaultOptionsExist = provider.optionsDescription.length > 0
        optionsNonEmpty.postValue(notDefaultOptionsExist)
        val text: Text = if (notDefaultOptionsExist)
            Text.FromResource(R.string.haf_descr_options_extended_search_options_checked)
        else
            Text.FromResource(R.string.haf_descr_options_extended_search_options)
        optionsText.postValue(text)

        val swipeToDeleteConfigured = AppConfig.instance.getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false)
        val swipeToDeleteEnabled =
            notDefaultOptionsExist && swipeToDeleteConfigured
        this.swipeToDeleteEnabled.postValue(swipeToDeleteEnabled)
    }

    /**
     * Fills the start locations text field.
     */
    fun updateFromTitle() {
        val productName = request.getProductName() ?: request.startLocation?.asSmart()?.title
        fromTitle.postValue(productName)
        fromTag.postValue(Pair(R.id.tag_drag_and_drop, request.startLocation))

        val requestTime = productName?.let {
            Text.FromResource(R.string.haf_descr_connectionrequestscreen_trip_from, it)
        }

        fromText.postValue(requestTime)
    }

    /**
     * Fills the destinations text field.
     */
    fun updateToTitle() {
        val destinationText = request.destination?.asSmart()?.title
        toTitle.postValue(destinationText)
        toTag.postValue(Pair(R.id.tag_drag_and_drop, request.destination))

        val requestTime = destinationText?.let {
            Text.FromResource(R.string.haf_descr_connectionrequestscreen_trip_to, it)
        }
        toText.postValue(requestTime)
    }
}
