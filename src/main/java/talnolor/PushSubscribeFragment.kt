/*
 * Screen for editing and saving one push alert subscription held by a scoped PushAboRequest.
 * onCreate reads the scope name and trigger that newInstance put into the arguments, fetches the
 * view model, loads the lead time and delay lookup arrays, and starts the load. onCreateView then
 * binds each section to the view model's LiveData and shows or hides it from AppConfig flags and
 * the abo's type; pickers open through PushDialogHelper. Saving shows a progress dialog and hands
 * vm.applySettings() to the helper's subscribe. Deleting unregisters and goes back. The save
 * button's enabled state combines every validity source the sections register.
 */
package talnolor

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import de.talnolor.android.R
import de.talnolor.app.dataflow.ScopedViewModels
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.DepartureFilter
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils

import java.util.Collections

import kotlin.math.abs

open class PushSubscribeFragment : BaseScreenFragment() {
    /**
     * Set in onCreate from the scope's provider; later code dereferences it with !!, so it must
     * not be touched before onCreate.
     */
    var viewModel: PushAboRequest? = null
    /**
     * The getter is exposed to Java as getScopeArgument.
     */
    @get:JvmName("getScopeArgument")
    var scopeName: String? = null
    var progressDialog: ProgressDialog? = null
    /**
     * Alias of requestHandler; both names read and write the same field.
     */
    var pushDialogHelper: PushDialogHelper?
        get() = requestHandler
        set(value) { requestHandler = value }
    /**
     * Alias of resultKey, filled from the "PushSubscribeScreen.SubscriptionTrigger" argument.
     */
    var subscriptionTrigger: String?
        get() = resultKey
        set(value) { resultKey = value }
    /** The save's subscription; the progress dialog's cancel stops its call ([DialogCancelListener]). */
    @JvmField var requestHandler: PushDialogHelper? = null
    /** The key the opener hears the save under (the subscription trigger). */
    @JvmField var resultKey: String? = null
    /** What the save came to; its message is shown as the screen closes ([ProgressDialogCallback]). */
    @JvmField val result = Result()
    /**
     * Index i here labels index i of leadTimeMinutes; the nearest-match lookup reads both arrays
     * at the same index.
     */
    var leadTimeTexts: Array<String>? = null
    var leadTimeMinutes: IntArray? = null
    /**
     * Parallel to delayMinutes in the same way as the lead time pair.
     */
    var delayTexts: Array<String>? = null
    var delayMinutes: IntArray? = null
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    var activityResultLauncher: ActivityLauncher<Array<String>>? = null
    /** The shown alert's actions ([SwitchingObserver] kind 2 sets them as the scope's abo comes). */
    var aboActions: PushAboActions? = null
    /**
     * Throws if read before onCreateView returns a view or after the view is destroyed.
     */
    val contentView: View get() = requireView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachToNetworkState = true

        val bundle = arguments

        // Without arguments, scopeName stays null and the check below throws.
        if (bundle != null) {
            scopeName = bundle.getString("ScopedViewModels.scopeName")
            subscriptionTrigger =
                bundle.getString("PushSubscribeScreen.SubscriptionTrigger")
        }
        val name = scopeName
        // Must run before the provider lookup, which needs a non-null scope name.
        requireNotNull(name) { "viewmodelscope needs to be provided" }
        val viewModelFactory = ScopedViewModels.getProvider(requireActivity(), this, name)
        viewModel = viewModelFactory[PushAboRequest::class.java]
        pushDialogHelper = PushDialogHelper(requireContext(), this)
        leadTimeTexts = resources.getStringArray(R.array.haf_push_lead_time_text_array)
        leadTimeMinutes = resources.getIntArray(R.array.haf_push_lead_time_minutes_array)
        delayTexts = resources.getStringArray(R.array.haf_push_delay_text_array)
        delayMinutes = resources.getIntArray(R.array.haf_push_delay_minutes_array)
        // Chosen once from the abo's current value; a later change of abo type does not retitle
        // the screen.
        val navigationTitle: String =
            if (viewModel!!.pushAbo.value is JourneyPushAbo) getString(R.string.hat_text_push_journey_alarm) else getString(
                R.string.haf_pushsubs_cap
            )
        setTitle(navigationTitle)
        // The load goes through AppUtils.runOnUiThread rather than running inline.
        AppUtils.runOnUiThread { viewModel!!.load() }
        // The result callback is empty; the launcher is kept only so onDestroy can unregister it.
        activityResultLauncher = registerForActivityResult(RequestPermissions()) { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val vm = viewModel
        val rootView =
            inflater.inflate(R.layout.haf_screen_push_subscribe, container, false) as ViewGroup
        val intervalSaveButton = rootView.requireViewById<Button>(R.id.push_interval_save)
        // The dialog is shown and stored before subscribe is called, so the callback and the
        // cancel listener both have it. Each tap creates a new dialog.
        intervalSaveButton.setOnClickListener {
            val dialog = ProgressDialog(requireContext(), dialogTheme)
            dialog.setMessage(getString(R.string.haf_push_subscribing))
            dialog.setOnCancelListener(DialogCancelListener(this))
            dialog.show()
            progressDialog = dialog
            pushDialogHelper!!.subscribe(vm!!.applySettings(), SubscribeResultCallback(this, dialog))
        }
        // The general description appears only when PUSH_SHOW_DESCRIPTION is true; it defaults to
        // false.
        ViewUtils.setVisible(
            rootView.findViewById<View>(R.id.push_subscribe_description),
            AppConfig.instance.getBoolean("PUSH_SHOW_DESCRIPTION", false)
        )
        val descriptionTextview = rootView.requireViewById<TextView>(R.id.push_subscribe_sub_description)
        // A journey abo gets a fixed text; any other abo gets a text picked by its leg mode. A
        // null abo value fails at abo!!.
        BindingUtils.bindText(
            descriptionTextview, viewLifecycleOwner,
            LiveDataTransforms.map(vm!!.pushAbo) { abo: BasePushAbo? ->
                if (abo is JourneyPushAbo) {
                    getString(R.string.haf_push_journey_alarm_description)
                } else {
                    pushDialogHelper!!.getStringFromMode(
                        context,
                        abo!!.legMode,
                        { if (it) R.string.haf_push_journey_mode_train_description else R.string.haf_push_journey_mode_nontrain_departure_description },
                        R.string.haf_push_journey_mode_nontrain_departure_description,
                        R.string.haf_push_journey_mode_nontrain_description,
                        ProductCategory.MODE_NONTRAIN_DEPARTURE
                    )
                }
            }
        )
        // This line only toggles the explanatory text. The picker itself is governed by
        // PUSH_NO_VORLAUF below.
        ViewUtils.setVisible(
            rootView.findViewById<View>(R.id.push_subscribe_leadtime_description),
            !AppConfig.instance.getBoolean("PUSH_NO_VORLAUF_INFO", false)
        )
        // When PUSH_NO_VORLAUF is true, the lead time picker is neither shown nor bound here.
        if (!AppConfig.instance.getBoolean("PUSH_NO_VORLAUF", false)) {
            val leadTimeButton = rootView.requireViewById<ComplexButton>(R.id.push_subscribe_leadtime)
            ViewUtils.setVisible(
                rootView.findViewById<View>(R.id.push_subscribe_leadtime_container),
                true
            )
            ViewUtils.setVisible(leadTimeButton, true)
            // A negative lead time shows the "no lead time" text. Otherwise the entry with the
            // smallest absolute difference wins, and strict < keeps the first on ties. Example:
            // minutes [0, 15, 30] and a lead time of 20 give differences 20, 5 and 10, so the text
            // for 15 is shown. With an empty minutes array the description is set to null.
            vm.leadTime.observe(viewLifecycleOwner) { leadTime: Int ->
                var text: String?
                text = getString(R.string.haf_push_no_lead_time)
                if (leadTime > -1) {
                    var nearestString: String? = null
                    var nearestValue = Int.MAX_VALUE
                    for (i in leadTimeMinutes!!.indices) {
                        if (abs(leadTime - leadTimeMinutes!![i]) < nearestValue) {
                            nearestValue = abs(leadTime - leadTimeMinutes!![i])
                            nearestString = leadTimeTexts!![i]
                        }
                    }
                    text = nearestString
                }
                leadTimeButton.setDescription(text)
            }
            leadTimeButton.setOnClickListener {
                pushDialogHelper!!.showLeadTimeDialog(
                    activity, vm
                )
            }
        }
        ViewUtils.setVisible(
            rootView.findViewById<View>(R.id.push_subscribe_delay_description),
            !AppConfig.instance.getBoolean("PUSH_NO_DELAY_INFO", false)
        )
        val delayButton = rootView.requireViewById<ComplexButton>(R.id.push_subscribe_delay)
        // Same nearest-match rule as the lead time. A negative delay shows the "all delays" text.
        // Example: delay 8 with minutes [6, 10] ties at 2, and the first entry, 6, is used.
        vm.delay.observe(viewLifecycleOwner) { delay: Int ->
            var text: String?
            text = getString(R.string.haf_push_delay_all)
            if (delay > -1) {
                var nearestString: String? = null
                var nearestValue = Int.MAX_VALUE
                for (i in delayMinutes!!.indices) {
                    if (abs(delay - delayMinutes!![i]) < nearestValue) {
                        nearestValue = abs(delay - delayMinutes!![i])
                        nearestString = delayTexts!![i]
                    }
                }
                text = nearestString
            }
            delayButton.setDescription(text)
        }
        delayButton.setOnClickListener {
            pushDialogHelper!!.showDelayDialog(
                activity,
                vm
            )
        }
        val repeatButton = rootView.requireViewById<ComplexButton>(R.id.push_subscribe_repeat)
        val weekdayCheckboxes =
            rootView.requireViewById<LinearLayout>(R.id.weekday_checkboxes_container)
        // The abo type is checked once here, so the interval and repeat sections reflect the value
        // present when the view is built.
        val pushAboLD = vm.abo
        if (pushAboLD.value is IntervalPushAbo) {
            bindInterval(rootView, vm)
        }
        // Repeat settings apply only to connection, journey and interval abos.
        // PUSH_WEEKDAYS_ON_SUBSCREEN, which defaults to true, picks a button that opens a dialog
        // and shows a summary. Otherwise inline weekday checkboxes are used. Any other abo type
        // hides both.
        if (pushAboLD.value is ConnectionPushAbo || pushAboLD.value is JourneyPushAbo || pushAboLD.value is IntervalPushAbo) {
            val showInSubscreen = AppConfig.instance.getBoolean("PUSH_WEEKDAYS_ON_SUBSCREEN", true)
            ViewUtils.setVisible(repeatButton, showInSubscreen)
            ViewUtils.setVisible(weekdayCheckboxes, !showInSubscreen)
            if (showInSubscreen) {
                repeatButton.setOnClickListener { pushDialogHelper!!.showRepeatDialog(this, vm) }
                ViewUtilsHelper.RepeatDescriptionLiveData(requireContext(), vm).observe(
                    viewLifecycleOwner,
                    { repeatText -> repeatButton.setDescription(repeatText) })
            } else {
                ViewUtilsHelper.bindWeekdayCheckboxes(requireContext(), this, weekdayCheckboxes, vm)
            }
        } else {
            ViewUtils.setVisible(repeatButton, false)
            ViewUtils.setVisible(weekdayCheckboxes, false)
        }
        // Each entry must be non-false for saving to be enabled; see bindSaveEnabled.
        val saveValidity = mutableListOf<LiveData<Boolean>>()
        val typeCheckboxes =
            rootView.requireViewById<LinearLayout>(R.id.type_checkboxes_container)
        val typeButton = rootView.requireViewById<ComplexButton>(R.id.push_subscribe_type)
        val pushMonitors =
            Collections.unmodifiableList(vm.flags)
        // An empty flag list hides the whole type section and adds no validity source.
        val hasPushMonitors = pushMonitors.isNotEmpty()
        ViewUtils.setVisible(
            rootView.findViewById<View>(R.id.push_subscribe_type_container),
            hasPushMonitors
        )
        if (hasPushMonitors) {
            // Defaults to false, so the flags appear as inline checkboxes unless configured
            // otherwise.
            val showInSubscreen = AppConfig.instance.getBoolean("PUSH_MONITORFLAGS_ON_SUBSCREEN", false)
            ViewUtils.setVisible(typeButton, showInSubscreen)
            ViewUtils.setVisible(typeCheckboxes, !showInSubscreen)
            if (!showInSubscreen) {
                val typeDescription = typeCheckboxes.requireViewById<TextView>(R.id.checkboxes_header_text)
                typeDescription.text =
                    resources.getString(R.string.haf_push_monitorflags_description)
                ViewUtilsHelper.bindFlagCheckboxes(requireContext(), typeCheckboxes, vm)
            } else {
                typeButton.setOnClickListener { pushDialogHelper!!.showNotifyWhenDialog(activity, vm) }
            }
            // Flag validity gates saving in both the inline and the dialog presentation.
            saveValidity.add(vm.flagsValid)
        }
        val channelButton = rootView.requireViewById<ComplexButton>(R.id.push_subscribe_channel)
        val channelCheckboxes =
            rootView.requireViewById<LinearLayout>(R.id.channel_checkboxes_container)
        // Channels are managed only for journey abos and only when PUSH_ENABLE_CHANNEL_MANAGEMENT
        // is set. Otherwise the channel views are left as the layout has them.
        if (AppConfig.instance.getBoolean("PUSH_ENABLE_CHANNEL_MANAGEMENT", false) && vm.pushAbo.value is JourneyPushAbo) {
            ViewUtils.setVisible(
                rootView.findViewById<View>(R.id.push_subscribe_channel_container),
                true
            )
            val showInSubscreen = AppConfig.instance.getBoolean("PUSH_CHANNELS_ON_SUBSCREEN", true)
            ViewUtils.setVisible(channelButton, showInSubscreen)
            ViewUtils.setVisible(channelCheckboxes, !showInSubscreen)
            if (!showInSubscreen) {
                // Channel validity gates saving only in inline mode and only when
                // PUSH_ACTIVATE_NO_CHANNELS is false. The dialog mode never adds it.
                if (!AppConfig.instance.getBoolean("PUSH_ACTIVATE_NO_CHANNELS", true)) {
                    saveValidity.add(vm.channelsValid)
                }
                ViewUtilsHelper.bindChannelCheckboxes(requireContext(), this, channelCheckboxes, vm)
            } else {
                vm.channels.observe(
                    viewLifecycleOwner,
                    channelButton::setDescription
                )
                channelButton.setOnClickListener {
                    pushDialogHelper!!.showChannelsDialog(
                        this, vm
                    )
                }
            }
        }
        // With no sources, the save button keeps the enabled state the layout gives it.
        if (saveValidity.isNotEmpty()) {
            bindSaveEnabled(intervalSaveButton, saveValidity)
        }
        // Looked up as nullable; binding and the container's visibility are handled only when the
        // checkbox is found.
        val signalCheckbox = rootView.findViewById<CheckBox?>(R.id.push_acoustic_signal)
        if (signalCheckbox != null) {
            BindingUtils.bindCompoundButton(signalCheckbox, viewLifecycleOwner, vm.acousticSignal)
            val showAcousticSignal: Boolean = AppConfig.instance.getBoolean("PUSH_SOUND_ITEM", false)
            ViewUtils.setVisible(
                rootView.findViewById<View>(R.id.push_acoustic_signal_container),
                showAcousticSignal
            )
        }
        // The important-info and alarm-hint blocks are shown only when their strings are
        // non-empty.
        ViewUtils.setVisible(
            rootView.findViewById<View>(R.id.push_subcribe_important_info),
            !TextUtils.isEmpty(getString(R.string.haf_push_important_info))
        )
        ViewUtils.setVisible(
            rootView.findViewById<View>(R.id.push_subscribe_alarm_hint),
            !TextUtils.isEmpty(getString(R.string.haf_push_alarm_hint))
        )
        val deleteButton = rootView.requireViewById<Button>(R.id.push_interval_delete)
        // Deleting is offered only for a subscription that already exists; the click unregisters,
        // then leaves the screen.
        ViewUtils.setVisible(deleteButton, !vm.isNew)
        deleteButton.setOnClickListener {
            viewModel!!.unregister()
            back()
        }
        return rootView
    }

    /** Enables the save button only while every given selection is valid. */
    private fun bindSaveEnabled(button: Button, sources: List<LiveData<Boolean>>) {
        // Recomputed whenever any source emits. `!= false` counts a source with no value yet as
        // valid. Example: flags true and channels null enable saving; channels false disables it.
        val combined = MediatorLiveData<Boolean>()
        sources.forEach { source ->
            combined.addSource(source) { combined.value = sources.all { it.value != false } }
        }
        BindingUtils.bindEnabled(button, viewLifecycleOwner, combined)
    }

    /** A commuter alarm's time window: begin (kept apart from the end by [IntervalChangeListener]) and end. */
    private fun bindInterval(rootView: View, vm: PushAboRequest) {
        ViewUtils.setVisible(rootView.findViewById<View>(R.id.push_interval_container), true)
        val beginButton = rootView.requireViewById<ComplexButton>(R.id.push_interval_begin)
        val endButton = rootView.requireViewById<ComplexButton>(R.id.push_interval_end)
        // An unset time gives a null description.
        vm.intervalBegin.observe(viewLifecycleOwner) { beginButton.setDescription(it?.let { t -> StringUtils.getNiceTime(context, t) }) }
        vm.intervalEnd.observe(viewLifecycleOwner) { endButton.setDescription(it?.let { t -> StringUtils.getNiceTime(context, t) }) }
        val intervalListener = IntervalChangeListener(this)
        val is24Hours = android.text.format.DateFormat.is24HourFormat(requireContext())
        beginButton.setOnClickListener {
            // Without a stored begin, a new DepartureFilter() is the base for the chosen time.
            val begin = vm.intervalBegin.value ?: DepartureFilter()
            // The picked time becomes minutes of the day, so 7:30 gives 450. The begin goes
            // through IntervalChangeListener instead of being set directly.
            TimeSelectionDialog(requireContext(), { _, hour, minute ->
                intervalListener.onDateChanged(begin.withTime(hour * 60 + minute), false)
            }, begin, is24Hours).show()
        }
        endButton.setOnClickListener {
            val begin = vm.intervalBegin.value ?: DepartureFilter()
            // The end is placed on the begin's day and moved 24 hours later if it falls before the
            // begin. Example: begin 22:00 and end 06:00 give 06:00 on the next day. The picker
            // opens at the current end, or at the begin when no end is set.
            TimeSelectionDialog(requireContext(), { _, hour, minute ->
                val end = begin.withTime(hour * 60 + minute)
                if (end.isBefore(begin, false)) end.addHours(24)
                vm.intervalEnd.value = end
            }, vm.intervalEnd.value ?: begin, is24Hours).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        activityResultLauncher?.unregister()
    }

    override fun onResume() {
        super.onResume()
    }

    class Result {
        /**
         * Null until a save produces a message.
         */
        @JvmField var message: CharSequence? = null
    }

    /** The end of a save with a message to show ([ProgressDialogCallback]). */
    abstract inner class DialogTask(@JvmField val dialog: ProgressDialog) {
        abstract fun onFinished()
    }

    /** The end of a save with nothing to tell ([ProgressDismissCallback]). */
    abstract inner class DialogCallback(@JvmField val dialog: ProgressDialog) {
        abstract fun onComplete()
    }

    companion object {
        /** The progress dialog's theme: 0, the activity's alert dialog theme. */
        const val dialogTheme = 0

        @JvmStatic
        fun newInstance(scopeName: String?, subscriptionTrigger: String?): PushSubscribeFragment {
            val bundle = Bundle()
            bundle.putString("ScopedViewModels.scopeName", scopeName)
            bundle.putString("PushSubscribeScreen.SubscriptionTrigger", subscriptionTrigger)
            val fragment = PushSubscribeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
