/*
 * Builds the header of a connection request form, choosing between two layouts from configuration,
 * and lets a caller wire it to actions and to a view model. The constructor reads boolean flags
 * and the search method from AppConfig and inflates the layout into this vertical LinearLayout. It
 * inflates the options stub in one of three forms, looks up each child view by id and sets the
 * starting visibilities. setActions attaches listeners that forward to ConnectionActions, and
 * setViewModel subscribes views to view model values for the given LifecycleOwner. Both touch only
 * the fields the constructor filled, so the layout and flags chosen there decide which listeners
 * and bindings exist.
 */
package de.talnolor.ui.planner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.draganddrop.view.RequestInputField
import de.talnolor.ui.view.AbAnIconView
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import talnolor.AboClickListener
import talnolor.AppConfig
import talnolor.ComplexButtonUpdater
import talnolor.ConnectionActions
import talnolor.ConnectionRequestViewModel
import talnolor.CurrentPositionClickListener
import talnolor.Function
import kotlin.jvm.functions.Function1
import talnolor.IconVisibilityUpdater

import talnolor.InputTargetClickListener
import talnolor.LifecycleOwner
import talnolor.LiveDataAdapter
import talnolor.NowClickListener
import talnolor.ViaClickListener
import talnolor.Observer
import talnolor.OnSearchClickListener
import talnolor.OptionDescriptionUpdater
import talnolor.OptionDescriptionResetUpdater
import talnolor.OptionsClickListener
import talnolor.ResetClickListener
import talnolor.StartInputUpdater
import talnolor.SwitchDirectionClickListener
import talnolor.TargetInputUpdater
import talnolor.UndoDeleteSwipeListener
import kotlin.jvm.internal.FunctionAdapter

/**
 * This two-argument constructor is the form used when inflating from XML. All setup happens in
 * init, so configuration read there is fixed for the life of the instance.
 */
class ConnectionRequestHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    // Wraps a function as an observer; observers wrapping the same function are equal
    class FunctionObserver<T>(private val function: (T) -> Any?) : Observer<T>, FunctionAdapter {
        /**
         * Forwards each value to the wrapped function and discards whatever it returns.
         */
        override fun onChanged(o: T) {
            function.invoke(o)
        }

        /**
         * Accepts any object that is both an Observer and a FunctionAdapter, so an observer of
         * another adapter type can equal this one when it delegates to the same function.
         */
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        }

        override fun getFunctionDelegate(): Function<*> = function

        /**
         * Hashes the wrapped function, matching equals, so equal observers get equal hash codes.
         */
        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

    /**
     * Each view field is null when the inflated layout has no view with that id. optionsButton and
     * optionsTextButton also depend on the options flags, and at most one of the two is non-null.
     */
    val optionsButton: Button?
    val optionsTextButton: TextView?
    val startInput: RequestInputField?
    val targetInput: RequestInputField?
    val viaDescription: TextView?
    val abanIcon: AbAnIconView?
    val startDivider: View?
    val targetDivider: View?
    val currentPositionButton: ImageButton?
    val switchDirectionButton: ImageButton?
    val nowButton: TextView?
    val viaButton: TextView?
    val complexOptionsButton: ComplexButton?
    val searchButton: OnlineOfflineSearchButton?
    val optionsDescription: OptionDescriptionView?
    val dateTimeButton: View?



    init {
        // Flags are read once per instance, and defaults apply when a key is absent. With no keys
        // set, the full layout, the icon options button, the visible current position button and a
        // hidden via button are used.
        val compactStyle = AppConfig.instance.getBoolean("REQUEST_COMPACT_STYLE", false)

        val disableOptions = AppConfig.instance.getBoolean("DISABLE_CONNECTION_REQUEST_OPTIONS", false)

        val useComplexButton = AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
        val optionAsIconButton = AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_ICON", true)
        val optionAsToggleButton = AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_TOGGLE", true)
        val showCurrentLocation = AppConfig.instance.getBoolean("REQUEST_START_CURRENT_POS", true)
        val networkState = AppConfig.instance.searchMethod

        orientation = VERTICAL

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        val root: View
        if (compactStyle) {
            // The style is applied with force set to true before inflation so the compact layout
            // resolves its attributes from it. The change is made on the context's theme object,
            // which other views using the same context also read.
            context.getTheme().applyStyle(R.style.HaConTheme_CompactStyle, true)
            // With attachToRoot true, the layout's views become children of this view and the
            // returned root is this view, so the lookups below search this hierarchy.
            root = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_connection_request_header_compact, this, true)
        } else {
            root = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_connection_request_header, this, true)
        }

        // A missing stub, or disabled options, leaves both options fields null.
        val optionsButtonStub: ViewStub? = root.findViewById(R.id.button_options)

        // The options button is inflated as icon, toggle or text button depending on the configuration
        if (optionsButtonStub != null && !disableOptions) {
            // The icon flag takes precedence over the toggle flag, and the text button is used
            // only when both are false. For example, icon false and toggle true selects the toggle
            // layout.
            if (optionAsIconButton) {
                optionsButtonStub.setLayoutResource(R.layout.haf_view_imagebutton_options)
                // inflate returns the inflated layout's root, which is cast directly here. The
                // toggle layout is instead searched for a child with the id button_options.
                optionsButton = optionsButtonStub.inflate() as Button
                optionsTextButton = null
            } else if (optionAsToggleButton){
                optionsButtonStub.setLayoutResource(R.layout.haf_view_togglebutton_options)
                optionsButton = optionsButtonStub.inflate().findViewById<Button>(R.id.button_options)
                optionsTextButton = null
            }
            else {
                    // The text options button has a separate compact layout; the icon and toggle
                    // forms share one layout for both styles.
                    optionsButtonStub.setLayoutResource(if (compactStyle) R.layout.haf_view_button_options_compact else R.layout.haf_view_button_options)
                    optionsButton = null
                    optionsTextButton = optionsButtonStub.inflate() as TextView
            }
        } else {
            optionsTextButton = null
            optionsButton = null
        }

        // A missing id yields null through the nullable cast. A view of a different type under
        // that id throws ClassCastException.
        startInput = root.findViewById(R.id.input_start) as RequestInputField?
        targetInput = root.findViewById(R.id.input_target) as RequestInputField?
        viaDescription = root.findViewById(R.id.text_via_description) as TextView?
        abanIcon = root.findViewById(R.id.aban_icon) as AbAnIconView?
        startDivider = root.findViewById(R.id.input_start_divider)
        targetDivider = root.findViewById(R.id.input_target_divider)
        currentPositionButton = root.findViewById(R.id.button_current_position) as ImageButton?
        switchDirectionButton = root.findViewById(R.id.button_switch_direction) as ImageButton?
        nowButton = root.findViewById(R.id.button_now) as TextView?
        complexOptionsButton = root.findViewById(R.id.button_options_complex) as ComplexButton?
        searchButton = root.findViewById(R.id.button_search) as OnlineOfflineSearchButton?
        optionsDescription = root.findViewById(R.id.options_description) as OptionDescriptionView?
        dateTimeButton = root.findViewById(R.id.button_datetime)
        viaButton  = root.findViewById(R.id.button_via) as TextView?

        GraphicUtils.invalidateVectorCache(currentPositionButton)

        // Complex mode shows the complex button and its divider and hides the other options views.
        // Otherwise only the text button is shown, the description's reset button is hidden, and
        // the complex button keeps its visibility from the layout.
        if (useComplexButton) {
            ViewUtils.setVisible(root.findViewById(R.id.divider_options_complex), true)
            ViewUtils.setVisible(complexOptionsButton, true)
            ViewUtils.setVisible(optionsTextButton, false)
            ViewUtils.setVisible(optionsButton, false)
            ViewUtils.setVisible(optionsDescription, false)
        } else {
            ViewUtils.setVisible(optionsTextButton, true)
            optionsDescription?.setResetButtonVisibility(View.GONE)
        }

        // INVISIBLE keeps the button's space in the layout. Either offline search or the flag
        // being off hides it, and this is checked only at construction.
        if ((networkState == MainConfig.SearchMethod.OFFLINE || !showCurrentLocation) && currentPositionButton != null) {
            currentPositionButton.visibility = View.INVISIBLE
        }

        // The via button is hidden unless the flag is set.
        ViewUtils.setVisible(viaButton, AppConfig.instance.getBoolean("SHOW_VIA_BUTTON_CONNECTION_REQUEST", false))
    }

    /**
     * Creates fresh listeners on each call, replacing earlier ones on these views. One options
     * listener instance is shared by up to four views, so each of them triggers the same action.
     */
    fun setActions(actions: ConnectionActions) {
        searchButton?.setOnSearchListener(OnSearchClickListener(actions))

        startInput?.setOnClickListener(InputTargetClickListener(3, actions))
        targetInput?.setOnClickListener(InputTargetClickListener(2, actions))
        currentPositionButton?.setOnClickListener(CurrentPositionClickListener(2, actions))
        switchDirectionButton?.setOnClickListener(SwitchDirectionClickListener(1, actions))
        nowButton?.setOnClickListener(NowClickListener(2, actions))
        viaButton?.setOnClickListener(ViaClickListener(2, actions))

        val optionsClickListener = OptionsClickListener(4, actions)
        val abanClickListener = AboClickListener(3, actions)

        optionsTextButton?.setOnClickListener(optionsClickListener)
        viaDescription?.setOnClickListener(abanClickListener)
        optionsButton?.setOnClickListener(optionsClickListener)
        complexOptionsButton?.setOnClickListener(optionsClickListener)
        optionsDescription?.setOnClickListener(optionsClickListener)
        // The description view also takes a reset listener and a swipe listener, both forwarding
        // to the same actions.
        optionsDescription?.setResetClickListener(ResetClickListener(2, actions))
        optionsDescription?.onSwipeListener = UndoDeleteSwipeListener(actions)
    }

    /**
     * Views missing from the layout get no bindings. Most views are disabled through the same
     * fromEnabled value, so one change to it toggles them together.
     */
    fun setViewModel(viewModel: ConnectionRequestViewModel, owner: LifecycleOwner) {
        startInput?.let {
            // The title reaches the input through FunctionObserver, which passes each new title to
            // the wrapped StartInputUpdater.
            viewModel.fromTitle.observe(owner, FunctionObserver<CharSequence?>(StartInputUpdater(startInput)))
            BindingUtils.bindTag(startInput, owner, viewModel.fromTag)
            (BindingUtils.bindDescriptionResource(startInput, owner, viewModel.fromText))
            BindingUtils.bindSelected(startInput, owner, viewModel.requestEnabled)
            BindingUtils.bindFocussed(startInput, owner, viewModel.fromEditable)
            BindingUtils.bindDisabled(startInput, owner, viewModel.fromEnabled)
        }
        startDivider?.let {
            BindingUtils.bindSelected(startDivider, owner, viewModel.requestEnabled)
        }
        viaDescription?.let {
            BindingUtils.bindTextResource(viaDescription, owner, viewModel.viaText)
            BindingUtils.bindVisibleOrGone(viaDescription, owner, viewModel.viaTextLive)
        }
        abanIcon?.let {
            // The icon follows viaTextLive, the same value that shows or hides viaDescription
            // above. Its updater also receives this header view.
            viewModel.viaTextLive.observe(owner, FunctionObserver<Boolean?>(IconVisibilityUpdater(abanIcon, this)))
        }
        targetInput?.let {
            viewModel.toTitle.observe(owner, FunctionObserver<CharSequence?>(TargetInputUpdater(targetInput)))
            BindingUtils.bindTag(targetInput, owner, viewModel.toTag)
            (BindingUtils.bindDescriptionResource(targetInput, owner, viewModel.toText))
            BindingUtils.bindSelected(targetInput, owner, viewModel.reverseEnabled)
            BindingUtils.bindFocussed(targetInput, owner, viewModel.timeVisible)
            BindingUtils.bindDisabled(targetInput, owner, viewModel.fromEnabled)
        }
        targetDivider?.let {
            BindingUtils.bindSelected(targetDivider, owner, viewModel.reverseEnabled)
        }
        currentPositionButton?.let {
            BindingUtils.bindDisabled(currentPositionButton, owner, viewModel.fromEnabled)
            BindingUtils.bindTag(currentPositionButton, owner, viewModel.currentLocationTag)
        }
        switchDirectionButton?.let {
            BindingUtils.bindDisabled(switchDirectionButton, owner, viewModel.fromEnabled)
            BindingUtils.bindVisibleOrGone(switchDirectionButton, owner, viewModel.viaVisible)
        }
        nowButton?.let {
            BindingUtils.bindDisabled(nowButton, owner, viewModel.fromEnabled)
            BindingUtils.bindVisibleOrGone(nowButton, owner, viewModel.requestNowVisible)
        }
        optionsTextButton?.let {
            BindingUtils.bindDisabled(it, owner, viewModel.fromEnabled)
        }
        optionsButton?.let {
            BindingUtils.bindDisabled(it, owner, viewModel.fromEnabled)
            BindingUtils.bindActivated(it, owner, viewModel.optionsNonEmpty)
            BindingUtils.bindDescriptionResource(it, owner, viewModel.optionsText)
        }
        complexOptionsButton?.let {
            // The complex button and the description view both observe optionsDescription, so one
            // change updates each view that is present.
            viewModel.optionsDescription.observe(owner, LiveDataAdapter(ComplexButtonUpdater(it)))
        }
        searchButton?.let {
            BindingUtils.bindDisabled(it, owner, viewModel.fromEnabled)
            BindingUtils.bindVisibleOrGone(it, owner, viewModel.productsVisible)
        }
        optionsDescription?.let {
            viewModel.optionsDescription.observe(owner, LiveDataAdapter(OptionDescriptionUpdater(it)))
            // In complex mode the description is hidden at construction, but this binding can show
            // it again when optionsDescriptionVisible changes.
            BindingUtils.bindVisibleOrGone(optionsDescription, owner, viewModel.optionsDescriptionVisible)
            // swipeToDeleteEnabled is passed to the description view's reset updater.
            viewModel.swipeToDeleteEnabled.observe(owner, LiveDataAdapter(OptionDescriptionResetUpdater(it)))
        }
        dateTimeButton?.let {
            // The date and time button's focus follows optionsVisible.
            BindingUtils.bindFocussed(it, owner, viewModel.optionsVisible)
            BindingUtils.bindDisabled(it, owner, viewModel.fromEnabled)
        }
    }

    companion object {
        val DEFAULT_STATE = 0
    }

}
