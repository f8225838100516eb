/*
 * Provides the train search form: onAttach parses the request from the arguments or builds a
 * default, onCreateView builds the view once and reuses it, and onResume copies the request into
 * the widgets through updateViews. AppConfig flags decide which stop, date, time and country
 * controls show. Date and time buttons open dialogs that start from the request time. searchTask
 * holds a running search, which onStop marks cancelled, and SearchResultCallback either toasts an
 * error or opens the overview with the serialized request.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType

class TrainSearchScreen : BaseScreenFragment(), SearchScreenCallbacks {
	@JvmField
	var requestParams: TrainSearchRequest? = null
	@JvmField
	var rootView: ViewGroup? = null
	/**
	 * Each flag is read once, when the instance is constructed, and defaults to false, which hides
	 * its controls.
	 */
	@JvmField
	val stopVisible = AppConfig.instance.getBoolean("TRAINSEARCH_STOP_VISIBLE", false)
	@JvmField
	val dateVisible = AppConfig.instance.getBoolean("TRAINSEARCH_DATE_VISIBLE", false)
	@JvmField
	val timeVisible = AppConfig.instance.getBoolean("TRAINSEARCH_TIME_VISIBLE", false)
	@JvmField
	var startInput: TextView? = null
	@JvmField
	var stopInput: TextView? = null
	@JvmField
	var clearStopButton: ImageButton? = null
	/**
	 * Null unless the configured filter string is non-empty and the country option is enabled;
	 * null hides the country checkbox and keeps it unchecked.
	 */
	@JvmField
	val uicFilter: String? = AppConfig.instance.getString("TRAINSEARCH_UIC_FILTER", "").takeIf { it.isNotEmpty() && AppConfig.instance.getBoolean("TRAINSEARCH_COUNTRY_VISIBLE", false) }
	@JvmField
	var dateCheckBox: CheckBox? = null
	@JvmField
	var dateButton: DateTimeButton? = null
	@JvmField
	var timeCheckBox: CheckBox? = null
	@JvmField
	var timeButton: DateTimeButton? = null
	@JvmField
	var nowButton: TextView? = null
	@JvmField
	var countryCheckBox: CheckBox? = null
	@JvmField
	var searchButton: OnlineOfflineSearchButton? = null
	/**
	 * Kept across view recreation so the same watcher can be removed before it is added again.
	 */
	@JvmField
	var textWatcher: StopTextWatcher? = null
	@JvmField
	var searchTask: SearchTask? = null

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// With no arguments, or when parsing yields null, a default request is built: a fresh
		// DepartureFilter time, the date used, the time ignored and the default product bits.
		requestParams =
			arguments?.let { bundle ->
				RequestParams2.createParams(TrainSearchRequest::class.java, bundle.getString("ARG_REQUEST_PARAMS", null))
			} ?: run {
				TrainSearchRequest().apply {
					setRequestTime(DepartureFilter(), false)
					ignoreDate = false
					ignoreTime = true
					// The product bit set from resources is converted to the string form the
					// request stores.
					val defaultProducts = requireContext().resources.getInteger(R.integer.haf_default_trainsearch_request_product_bits)
					products = TalnolorProductsUtils.getProductSetAsString(defaultProducts)
				}
			}
		setTitle(R.string.haf_nav_title_trainsearch)
		isTitleSet = true
		// Results posted under the trainsearchRequest key reach this screen through this listener.
		FragmentResultManager.instance.setFragmentResultListener("trainsearchRequest", this, TrainSearchFragmentResultListener(this))
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// The hierarchy is inflated only once; on later calls it is detached from its old parent
		// and returned again, so the widgets keep their state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.haf_screen_trainsearch_request, container, false) as ViewGroup
			startInput = rootView!!.findViewById(R.id.trainsearch_input_start)
			stopInput = rootView!!.findViewById(R.id.trainsearch_input_stop)
			clearStopButton = rootView!!.findViewById(R.id.trainsearch_button_clear_stop)
			ViewUtils.setVisible(rootView!!.findViewById(R.id.trainsearch_layout_stop), stopVisible)
			dateCheckBox = rootView!!.findViewById(R.id.trainsearch_checkbox_date)
			dateButton = rootView!!.findViewById(R.id.button_date)
			dateButton!!.setOnClickListener(DateClickListener())
			ViewUtils.setVisible(dateCheckBox, dateVisible)
			ViewUtils.setVisible(dateButton, dateVisible)
			timeCheckBox = rootView!!.findViewById(R.id.trainsearch_checkbox_time)
			timeButton = rootView!!.findViewById(R.id.button_time)
			timeButton!!.setOnClickListener(TimeClickListener())
			ViewUtils.setVisible(timeCheckBox, timeVisible)
			ViewUtils.setVisible(timeButton, timeVisible)
			nowButton = rootView!!.findViewById(R.id.trainsearch_button_time_now)
			// The now button shows only when both the date and the time controls are visible.
			ViewUtils.setVisible(rootView!!.findViewById(R.id.trainsearch_button_time_now), dateVisible && timeVisible)
			// The separator shows only when a date or time control sits beside a visible country
			// checkbox.
			ViewUtils.setVisible(
				rootView!!.findViewById(R.id.trainsearch_separator_date_time),
				(dateVisible || timeVisible) && uicFilter != null
			)
			countryCheckBox = rootView!!.findViewById(R.id.trainsearch_checkbox_country)
			ViewUtils.setVisible(countryCheckBox, uicFilter != null)
			searchButton = rootView!!.findViewById(R.id.trainsearch_button_search)
		} else {
			ViewUtils.stripFromParent(rootView)
		}
		if (textWatcher == null) {
			textWatcher = StopTextWatcher(this)
		}
		// Removing first keeps the watcher from being attached twice when the cached view is
		// reused.
		startInput!!.removeTextChangedListener(textWatcher)
		startInput!!.addTextChangedListener(textWatcher)
		stopInput?.setOnClickListener(StopInputClickListener(this))
		clearStopButton?.setOnClickListener(ClearStopClickListener(1, this))
		dateCheckBox?.setOnClickListener(DateCheckClickListener(this, 0))
		timeCheckBox?.setOnClickListener(TimeCheckClickListener(this))
		nowButton?.setOnClickListener(NowClickListener(0, this))
		countryCheckBox?.setOnClickListener(ToggleClickListener(this))
		searchButton?.setOnSearchListener(SearchButtonListener(this))
		return rootView
	}

	override fun onResume() {
		super.onResume()
		updateViews()
	}

	override fun onStop() {
		super.onStop()
		// This only sets a flag on the running search; nothing here waits for the search to end.
		searchTask?.cancelled = true
	}

	fun updateViews() {
		// Requires onAttach to have set requestParams and onCreateView to have found startInput
		// and both checkboxes.
		val params = requestParams!!
		startInput!!.text = params.getProductName()
		val dateIgnored = params.ignoreDate
		// Each checkbox shows the inverse of its ignore flag, so checked means the date or time is
		// used.
		dateCheckBox!!.isChecked = dateIgnored.not()
		timeCheckBox!!.isChecked = params.ignoreTime.not()
		// A missing request time falls back to a new DepartureFilter, used only for display.
		val date = params.requestTime ?: DepartureFilter()
		dateButton?.let {
			// Each button is enabled only while its checkbox is checked.
			it.isEnabled = dateCheckBox?.isChecked == true
			it.text = StringUtils.getNiceDate(requireContext(), date, true, DateFormatType.SHORT)
			it.contentDescription = getString(R.string.haf_descr_date_prefix) +
					" " + StringUtils.getNiceDate(requireContext(), date, false, DateFormatType.DESCRIPTION)
		}
		timeButton?.let {
			it.isEnabled = timeCheckBox?.isChecked == true
			val time = StringUtils.getNiceTime(requireContext(), date)
			it.text = time
			it.contentDescription = getString(R.string.haf_descr_time_prefix) + " " + time
		}
		// The stop field shows the name of the request's start location, or is empty when there is
		// none.
		ViewUtils.setText(stopInput, params.startLocation?.name ?: "")
		// Checked only when a filter is configured and the request also carries one.
		countryCheckBox?.isChecked = uicFilter != null && params.uicFilter != null
	}

	inner class DateClickListener : View.OnClickListener {
		val screen: TrainSearchScreen get() = this@TrainSearchScreen

		override fun onClick(v: View) {
			// The dialog starts from the request's current time.
			val dlgDatePicker = DateSelectionDialog(v.context, DateSetListener(this), requestParams!!.requestTime)
			dlgDatePicker.show()
		}
	}

	inner class TimeClickListener : View.OnClickListener {
		val screen: TrainSearchScreen get() = this@TrainSearchScreen

		override fun onClick(v: View) {
			val dlgTimePicker = TimeSelectionDialog(v.context, TimeSetListener(this), requestParams!!.requestTime, true)
			dlgTimePicker.show()
		}
	}

	/**
	 * Handles the outcome of a search, keeping the context for toasts and the host for navigation.
	 */
	class SearchResultCallback(@JvmField val context: Context, host: NavigationHost, @JvmField val offline: Boolean) : SearchTask.Callback {
		@JvmField
		val host: ActivityHost = host

		override fun onRequestError(params: RequestParams2, error: RequestError?, errorText: Location?) {
			// error must be non-null here; the formatted text is shown only when it is non-empty.
			val errorMsg = ErrorMessageFormatter.formatErrorForOutput(context, error!!, errorText)
			if (!TextUtils.isEmpty(errorMsg)) {
				UiUtils.showToast(context, errorMsg, Toast.LENGTH_LONG)
			}
		}

		override fun onRequestSuccess(params: RequestParams2) {
			// The cast throws if the finished request is of any other type.
			params as TrainSearchRequest
			val screen = TrainSearchOverviewFragment()
			val args = Bundle()
			// The overview screen receives the serialized request and whether the search ran
			// offline.
			args.putString("request_params", params.serialize2(0))
			args.putBoolean("offline", offline)
			screen.arguments = args
			host.showFragment(screen, 7)
		}
	}

	companion object {
		const val DEFAULT_MODE = 0
	}
}
