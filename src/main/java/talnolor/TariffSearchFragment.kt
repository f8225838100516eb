/*
 * Screen for a tariff search. Start, target and date pickers fill a TariffSearchState, and a
 * search runs it on a new background thread. queryParams, set through applyParams, decides which
 * inputs are fixed or hidden, how dates are formatted, whether a date offset is preset, and
 * whether searching starts by itself on resume. The location and date screens answer through
 * FragmentResultManager keys registered in onAttach. Those answers are posted into the state's
 * LiveData, which the views built in onCreateView observe. Visibility is read from queryParams
 * only when the view is created, so later params do not change which inputs show.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.app.AlertDialog

import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.DepartureFilter
import de.talnolor.ui.draganddrop.view.RequestInputField
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.getLocation

class TariffSearchFragment : BaseScreenFragment() {
    var startInput: RequestInputField? = null
    var targetInput: RequestInputField? = null
    /**
     * Pressing back finishes the whole activity rather than popping this screen.
     */
    val backCallback: BackPressedCallback = object : BackPressedCallback(false) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    /**
     * requestViewModel is just another name for this same state object.
     */
    val tariffSearchState = TariffSearchState(null)
    val requestViewModel: TariffSearchState get() = tariffSearchState
    /**
     * Placeholder filter used until applyParams replaces it.
     */
    var queryParams: TariffFilter2 = TariffFilter2(null)

    fun formatDate(date: DepartureFilter?, dateFormatType: DateFormatType): String {
        // A null date shows the "now" text. Hidden date with time shown gives time only; time
        // shown gives "date, time"; otherwise the date alone. A hidden date without time still
        // formats the date, but onCreateView hides the date row in that case.
        return if (date == null) {
            getString(R.string.haf_date_now)
        } else if (queryParams.hideDate && queryParams.showTime) {
            StringUtils.getNiceTime(requireContext(), date)
        } else if (queryParams.showTime) {
            StringUtils.getNiceDate(requireContext(), date, false, dateFormatType) +
                    ", " + StringUtils.getNiceTime(requireContext(), date)
        } else {
            StringUtils.getNiceDate(requireContext(), date, false, dateFormatType)
        }
    }

    fun applyParams(params : TariffFilter2) {
        // Both the state and this fragment take the new params before the date is derived from
        // them.
        tariffSearchState.requestParams = params.requestParams
        queryParams = params

        tariffSearchState.run {
            // A negative offset leaves the date untouched. Offset 0 posts DepartureFilter(0);
            // offset 2 posts DepartureFilter(0) moved two days on. postValue delivers the value on
            // the main thread later, not immediately.
            if (queryParams.dateOffset >= 0) {
                date.postValue(DepartureFilter(0).apply {
                    if (queryParams.dateOffset >= 1) {
                        addDays(queryParams.dateOffset)
                    }
                })
            }
        }
    }

    fun search(useLocalData: Boolean) {
        // The params are captured before the thread starts, so a later applyParams does not affect
        // a search already running.
        val params = queryParams
        // Each call starts a new thread; repeated calls can run searches at the same time.
        Thread(
            TariffRequestRunnable(
                tariffSearchState,
                params,
                TariffRequestCallback(
                    requireContext(),
                    FragmentNavigator.of(this),
                    false,
                    this,
                    useLocalData
                )
            )
        ).start()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The back callback is tied to this fragment's lifecycle, so it stops handling back once
        // the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)

        FragmentResultManager.default.setResultListener(
            "tariffSearchInput", this
        ) { result: Bundle, _: String? ->
            if (result.getBoolean("LocationSearch.Canceled")) return@setResultListener
            val resultId = result.getInt("LocationSearch.ResultId", 0)
            val location = result.getLocation("LocationSearch.ResultLocation")
            // result id 0 is the start, 1 the target
            val stateData = when (resultId) {
                0 -> tariffSearchState.start
                1 -> tariffSearchState.target
                else -> null
            }
            // Results with any id other than 0 or 1 are dropped.
            stateData?.postValue(location)
        }
        FragmentResultManager.default.setResultListener("tariffSearchDate", this) { result: Bundle, _: String? ->
            tariffSearchState.date.postValue(DepartureFilter(result.getLong(DepartureScreen.RESULT_DATE)))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val inflate: View = inflater.inflate(R.layout.haf_screen_tariffsearch, container, false)
        // The date row is hidden only when the date is hidden and the time is not shown.
        ViewUtils.setVisible(inflate.findViewById(R.id.date), !queryParams.hideDate || queryParams.showTime)
        // This icon is hidden only when both start and target are fixed.
        ViewUtils.setVisible(inflate.findViewById(R.id.aban_icon), !queryParams.fixedStart || !queryParams.fixedTarget)

        startInput = inflate.findViewById(R.id.input_start)
        ViewUtils.setVisible(startInput, !queryParams.fixedStart)
        startInput?.setOnClickListener {
            val parameter = LocationSearchScreen.Parameter(
                LocationSearchScreen.TYPE_ANY,
                getString(R.string.haf_choose_origin), GisParameters(),
                null
            )
            // Id 0 makes the result listener write the start.
            parameter.resultId = 0
            startForResult("tariffSearchInput", FragmentNavigator.of(this).locationSearch(parameter))
        }
        tariffSearchState.start.observe(viewLifecycleOwner) { location ->
            startInput?.setText(location?.name)
            startInput?.contentDescription = requireContext().getString(
                R.string.haf_descr_tariffsearchscreen_tariff_from,
                location?.name
            )
        }

        ViewUtils.setVisible(inflate.findViewById(R.id.input_target), !queryParams.fixedTarget)
        targetInput = inflate.findViewById(R.id.input_target)
        targetInput?.setOnClickListener {
            val parameter = LocationSearchScreen.Parameter(
                LocationSearchScreen.TYPE_ANY,
                getString(R.string.haf_choose_destination), GisParameters(),
                null
            )
            // Id 1 routes the answer to the target.
            parameter.resultId = 1
            startForResult("tariffSearchInput", FragmentNavigator.of(this).locationSearch(parameter))
        }
        tariffSearchState.target.observe(viewLifecycleOwner) { location ->
            targetInput?.setText(location?.name)
            targetInput?.contentDescription = requireContext().getString(
                R.string.haf_descr_tariffsearchscreen_tariff_to,
                location?.name
            )
        }

        val date = inflate.findViewById<DateTimeButton>(R.id.button_date)
        if (date != null) {
            date.setOnClickListener {
                val parameter =
                    DepartureScreen.Parameter(null, queryParams.hideDate, queryParams.showTime, null)
                parameter.screenOfConnection = DepartureScreen.ScreenOfConnection.TARIFF_SEARCH
                startForResult("tariffSearchDate", FragmentNavigator.of(this).dateSelection(parameter))
            }
            // Fills the text at once; the observer below keeps the text and the spoken description
            // in sync afterwards.
            date.text = formatDate(tariffSearchState.date.value, DateFormatType.NORMAL)
            tariffSearchState.date.observe(viewLifecycleOwner) { dateValue ->
                date.text = formatDate(dateValue, DateFormatType.NORMAL)
                // A null date is described with the "now" text; otherwise the DESCRIPTION format
                // is used.
                date.contentDescription = requireContext().getString(
                    R.string.haf_descr_tariffsearchscreen_date,
                    if (dateValue == null) requireContext().getString(R.string.haf_date_now) else formatDate(
                        dateValue, DateFormatType.DESCRIPTION
                    )
                )
            }
        }

        val nowButton = inflate.findViewById<Button>(R.id.button_now)
        if (nowButton != null) {
            nowButton.setOnClickListener(ClickHandler(1, this))
            // "Now" is offered only without a forward date offset and while the date row is
            // visible.
            ViewUtils.setVisible(
                nowButton,
                queryParams.dateOffset < 1 && (!queryParams.hideDate || queryParams.showTime)
            )
        }

        val buttonSearch = inflate.findViewById<Button>(R.id.button_search)
        if (buttonSearch != null) {
            // Search is started with useLocalData set to true.
            buttonSearch.setOnClickListener { search(true) }
        }

        screenTitle = getString(R.string.haf_nav_title_tariffsearch)

        return inflate
    }


    override fun onResume() {
        super.onResume()
        // This check runs on every resume, so invalid params bring up the non-cancelable alert
        // again each time the screen returns.
        if (!queryParams.isValid) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.haf_tariffsearch_invalid_filter)
            builder.setPositiveButton(
                R.string.haf_ok
            ) { _, _ -> }
            builder.setCancelable(false)
            builder.create().show()
        }
        // Auto search also runs on every resume while the params are valid, so coming back to this
        // screen searches again.
        if (queryParams.autoSearch && queryParams.isValid) {
            search(true)
        }
    }
}
