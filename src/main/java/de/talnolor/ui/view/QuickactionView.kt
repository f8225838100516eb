package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import de.talnolor.android.R

/**
 * The bar of quick actions under a connection or journey: push alarm, share, calendar, map,
 * navigate, save to my trips and the external tariff content. Which buttons show is asked of the
 * [ActionState] the screen sets; the screen sets the listeners and the save/navigate states.
 */
class QuickactionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Says which actions are offered. The defaults offer none.
     */
    open class ActionState {
        @JvmField
        var navigationUnavailable = false

        open fun isMapVisible(): Boolean = false

        open fun isBoardSubscriptionActive(): Boolean = false

        open fun isExportEnabled(): Boolean = false

        open fun isCalendarEnabled(): Boolean = false

        open fun isNavigateEnabled(): Boolean = false

        open fun isSaveEnabled(): Boolean = false

        open fun isExternalContentEnabled(): Boolean = false

        open fun getExternalContentText(): String? = null
    }

    /**
     * The actions of a connection: map and push under the names the details screen uses.
     */
    abstract class Actions : ActionState() {
        open fun isMapEnabled(): Boolean = false

        open fun isPushEnabled(): Boolean = false

        override fun isMapVisible(): Boolean = isMapEnabled()

        override fun isBoardSubscriptionActive(): Boolean = isPushEnabled()
    }

    private val pushButton: Button
    private val exportButton: Button
    private val calendarButton: Button
    private val mapButton: Button
    private val navigateButton: Button
    private val saveButton: Button
    private val extContentButton: Button

    private var state: ActionState? = null
    private var pushUnavailable = false

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.haf_view_quickactions, this, true)
        pushButton = findViewById<Button>(R.id.button_quickaction_push)!!
        exportButton = findViewById<Button>(R.id.button_quickaction_export)!!
        calendarButton = findViewById<Button>(R.id.button_quickaction_calendar)!!
        mapButton = findViewById<Button>(R.id.button_quickaction_map)!!
        navigateButton = findViewById<Button>(R.id.button_quickaction_navigate)!!
        saveButton = findViewById<Button>(R.id.button_quickaction_save)!!
        extContentButton = findViewById<Button>(R.id.button_quickaction_ext_content)!!
        updateState(null)
    }

    fun setActionState(state: ActionState?) {
        updateState(state)
    }

    /**
     * Shows the buttons that [state] offers.
     */
    fun updateState(state: ActionState?) {
        this.state = state
        show(pushButton, state?.isBoardSubscriptionActive() == true && !pushUnavailable)
        show(exportButton, state?.isExportEnabled() == true)
        show(calendarButton, state?.isCalendarEnabled() == true)
        show(mapButton, state?.isMapVisible() == true)
        show(navigateButton, state?.isNavigateEnabled() == true && !state.navigationUnavailable)
        show(saveButton, state?.isSaveEnabled() == true)
        val extContent = state?.isExternalContentEnabled() == true
        show(extContentButton, extContent)
        if (extContent) {
            extContentButton.text = state?.getExternalContentText()
        }
        visibility = if (pushButton.visibility == VISIBLE || exportButton.visibility == VISIBLE ||
            calendarButton.visibility == VISIBLE || mapButton.visibility == VISIBLE ||
            navigateButton.visibility == VISIBLE || saveButton.visibility == VISIBLE || extContent
        ) VISIBLE else GONE
    }

    fun setPushListener(listener: OnClickListener?) = pushButton.setOnClickListener(listener)

    fun setExportListener(listener: OnClickListener?) = exportButton.setOnClickListener(listener)

    fun setCalendarListener(listener: OnClickListener?) = calendarButton.setOnClickListener(listener)

    fun setMapListener(listener: OnClickListener?) = mapButton.setOnClickListener(listener)

    fun setNavigateListener(listener: OnClickListener?) = navigateButton.setOnClickListener(listener)

    fun setSaveListener(listener: OnClickListener?) = saveButton.setOnClickListener(listener)

    fun setExtContentTariffsListener(listener: OnClickListener?) = extContentButton.setOnClickListener(listener)

    /**
     * Shows whether the connection is saved in my trips.
     */
    fun setSaveButtonState(saved: Boolean) {
        saveButton.isSelected = saved
        saveButton.setText(if (saved) R.string.haf_quickaction_saved else R.string.haf_quickaction_save)
    }

    /**
     * Shows whether the navigation of the connection runs.
     */
    fun setNavigateButtonState(active: Boolean) {
        navigateButton.isSelected = active
    }

    /**
     * Hides the push button where the connection can't be subscribed.
     */
    fun setPushButtonUnavailable(unavailable: Boolean) {
        pushUnavailable = unavailable
        updateState(state)
    }

    /**
     * Marks that the push alarm covers single sections only.
     */
    fun setPushButtonInSections(inSections: Boolean) {
        pushButton.isActivated = inSections
    }

    private fun show(button: View, visible: Boolean) {
        button.visibility = if (visible) VISIBLE else GONE
    }
}
