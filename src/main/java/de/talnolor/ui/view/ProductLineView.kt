/*
 * Renders one section of a connection as an expandable row: the product or line header, direction,
 * operator, travel info, altitude figures, message lists, a line graphic, an optional walk-preview
 * map and an optional height-profile web page. setSection fills every child view from a Section
 * and its Connection2, and setExpanded switches between the collapsed and expanded layouts. Both
 * end by rebuilding the row's content description from whatever texts are visible at that moment.
 * The preview map is loaded through posted runnables, and lastPreviewSection makes sure the same
 * section is not loaded twice. setSection must run before setExpanded, showPartialSearchDialog or
 * hasDetailsToShow, because those read section or sectionInfo with non-null assertions.
 */
package de.talnolor.ui.view

import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.IVGisType
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.MapViewModelUtils
import de.talnolor.map.viewmodel.interactive
import de.talnolor.map.viewmodel.loadConnection
import de.talnolor.map.viewmodel.previewMapClickEvent
import de.talnolor.map.viewmodel.previewMapContentDescription
import de.talnolor.map.viewmodel.previewMode
import de.talnolor.map.viewmodel.setConnection
import de.talnolor.ui.view.perl.PerlView
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StringUtils
import de.talnolor.utils.StyledLineResourceProvider
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.WebContentUtils
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.livedata.observeNextEvent
import talnolor.AppConfig
import talnolor.ConSection
import talnolor.Connection2
import talnolor.Connection2Info
import talnolor.DrawableSpan
import talnolor.HeightProfileWebChromeClient
import talnolor.HeightProfileWebViewClient
import talnolor.InfoMessageAdapter
import talnolor.MessageConfigs
import talnolor.PartialSearchClickListener
import talnolor.PartialSearchMessageFormatter
import talnolor.PreviewCallback
import talnolor.ProductHeaderBuilder
import talnolor.ProductLineViewCallback
import talnolor.Section
import talnolor.TextFormatUtils
import talnolor.TrafficSection
import talnolor.ViewResourceHelper

class ProductLineView : ExpandableView {
    /**
     * Map screen hosting the walk preview, created lazily in updateWalkPreview with the fixed name
     * "preview" and reused after that.
     */
    var previewScreen: MapScreen? = null
    private var previewMapClickListener: OnClickListener? = null
    private var previewMapContentDescription: String? = null
    /**
     * Adapter for the upper list, shown while collapsed; it is rebuilt on every setSection call.
     */
    var closedSectionAdapter: InfoMessageAdapter<Section>? = null
    /**
     * Adapter for the lower list, shown while expanded; it is rebuilt on every setSection call.
     */
    var openedSectionAdapter: InfoMessageAdapter<Section>? = null
    /**
     * Adapter for the iconized list, which stays visible in both states whenever it holds entries.
     */
    var journeyInfoAdapter: InfoMessageAdapter<Section>? = null
    /**
     * Wrapper around the current section, set in setSection; setExpanded reads it to find the
     * height-profile URL.
     */
    var sectionInfo: Connection2Info? = null

    // Forwards a click on the preview map to the registered listener
    private val nextEventObserver: (Any?) -> Unit = { previewMapClickListener?.onClick(this) }
    /**
     * Section whose preview map was last requested; showPreviewMap returns early while this equals
     * section, and a posted runnable clears it after the view is detached.
     */
    private var lastPreviewSection: Section? = null
    /**
     * Main-thread handler, so posted preview loads and resets run in order after the current
     * callback returns.
     */
    private val handler = Handler(Looper.getMainLooper())
    internal var partialSearchListener: PartialSearchListener? = null
    /**
     * Supplies the minute values and the default index for the partial-search time picker.
     */
    val messageFormatter = PartialSearchMessageFormatter(context)
    var section: Section? = null
        private set
    private var sectionContext: Connection2? = null
    /**
     * Current expanded state, read by updateWalkPreview, buildContentDescription and the
     * visibility rules in setSection.
     */
    private var expanded = false
    /**
     * Only stored by setShowBottomDivider; setSection applies it, so it must be set before
     * setSection to take effect.
     */
    private var showBottomDivider = false
    private var walkPreviewView: View? = null
    private var lineView: PerlView? = null
    val perlView: PerlView? get() = lineView
    private var productIcon: ImageView? = null
    private var productNameText: TextView? = null
    private var lineNameSignet: ProductSignetView? = null
    private var directionText: TextView? = null
    private var operatorText: TextView? = null
    private var productInfosText: TextView? = null
    private var rightActionButton: ImageButton? = null
    private var upperMessageList: CustomListView? = null
    private var lowerMessageList: CustomListView? = null
    private var iconizedMessageList: CustomListView? = null
    private var transferIcon: ImageView? = null
    private var transferNameText: TextView? = null
    private var cycleText: TextView? = null
    private var travelInfosLayout: View? = null
    private var positiveAltitudeText: TextView? = null
    private var negativeAltitudeText: TextView? = null
    private var maximumAltitudeText: TextView? = null
    private var minimumAltitudeText: TextView? = null
    private var partialSearchButton: TextView? = null
    /**
     * Runtime-generated id given to the preview container in the constructor; canShowWalkPreview
     * looks the container up through this id.
     */
    var walkPreviewViewId = 0
        private set
    private var resourceHelper: ViewResourceHelper? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflates the layout with this view as the attached root, so every findViewById below
        // searches this view's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_product_line, this, true)

        lineView = findViewById(R.id.perl)
        productIcon = findViewById(R.id.image_product_icon)
        productNameText = findViewById(R.id.text_product)
        lineNameSignet = findViewById(R.id.text_line_name)
        directionText = findViewById(R.id.text_direction)
        operatorText = findViewById(R.id.text_operator)
        productInfosText = findViewById(R.id.text_product_infos)
        rightActionButton = findViewById(R.id.button_right_action)
        upperMessageList = findViewById(R.id.rt_upper_message_list)
        lowerMessageList = findViewById(R.id.rt_lower_message_list)
        iconizedMessageList = findViewById(R.id.rt_iconized_message_list)
        transferIcon = findViewById(R.id.image_product_icon_transfer)
        transferNameText = findViewById(R.id.text_product_name_transfer)
        cycleText = findViewById(R.id.text_product_cycle)
        travelInfosLayout = findViewById(R.id.layout_connection_travel_infos)
        positiveAltitudeText = findViewById(R.id.text_connection_positive_altitude)
        negativeAltitudeText = findViewById(R.id.text_connection_negative_altitude)
        maximumAltitudeText = findViewById(R.id.text_connection_maximum_altitude)
        minimumAltitudeText = findViewById(R.id.text_connection_minimum_altitude)
        partialSearchButton = findViewById(R.id.button_partial_search)

        // Only this button opens the partial-search dialog.
        partialSearchButton?.setOnClickListener { showPartialSearchDialog() }

        walkPreviewView = findViewById(R.id.map_walk_preview)
        // Replaces the layout id with a freshly generated one and records it, so several instances
        // of this row on one screen each have a distinct preview container id.
        walkPreviewView?.let { it.id = ViewUtils.generateViewId().also { id -> walkPreviewViewId = id } }

        resourceHelper = ViewResourceHelper(context)

        // Reads android:clickable from the XML attributes; when the attribute is absent the row
        // defaults to clickable.
        val typedArray = context.theme.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.clickable), 0, 0)
        try {
            isClickable = typedArray.getBoolean(0, true)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Builds the accessibility text from the section header, the journey direction and each
     * visible detail text, separated by "; ". It reads visibility flags, so callers run it only
     * after every child view has been updated.
     */
    private fun buildContentDescription(): SpannableStringBuilder {
        val context = context
        val c = section
        val resources = context.resources

        val sb = StringBuilder()
        val isConSection = c is ConSection

        // Only a ConSection gets the block prefix; other sections get an empty string, but the
        // space is appended either way.
        sb.append(if (isConSection) resources.getString(de.talnolor.common.R.string.haf_descr_section_prefix_block) else "")
        sb.append(" ")

        sb.append(TextFormatUtils.toPlainText(StringUtils.getConSectionHeaderText(context, c)))

        if (isConSection) {
            // The arrow glyph inside the direction text is replaced by its spoken description
            // padded with spaces, so a screen reader does not read the raw glyph.
            val journeyDirection = StringUtils.getJourneyDirection(context, c as ConSection)
            val arrowAsString = resources.getString(de.talnolor.common.R.string.haf_arrow_right)
            val arrowAsVoiceDescription = " " + resources.getString(de.talnolor.common.R.string.haf_descr_arrow_right) + " "
            if (journeyDirection != null && journeyDirection.isNotEmpty()) {
                sb.append("; ")
                sb.append(journeyDirection.replace(arrowAsString, arrowAsVoiceDescription))
            }
        }
        val sectionHeader = SpannableStringBuilder(sb.toString())

        if (operatorText != null && operatorText!!.visibility == VISIBLE) {
            sectionHeader.append("; ").append(operatorText!!.text)
        }
        if (productInfosText != null && productInfosText!!.visibility == VISIBLE) {
            sectionHeader.append("; ")
                    .append(StringUtils.getTravelInfos(context, section, true, true, false, false))
        }
        // Appended without a separator, unlike the neighbouring parts.
        if (journeyInfoAdapter != null) {
            sectionHeader.append(journeyInfoAdapter!!.getContentDescription())
        }
        if (cycleText != null && cycleText!!.visibility == VISIBLE) {
            sectionHeader.append("; ").append(cycleText!!.text)
        }
        // Only the adapter matching the current state contributes: the closed adapter while
        // collapsed and the opened adapter while expanded.
        if (!expanded && closedSectionAdapter != null) {
            sectionHeader.append("; ").append(closedSectionAdapter!!.getContentDescription())
        } else if (expanded && openedSectionAdapter != null) {
            sectionHeader.append("; ").append(openedSectionAdapter!!.getContentDescription())
        }
        // The altitude texts are joined by ", " with no leading "; ", and the last one ends with a
        // space.
        if (positiveAltitudeText != null && positiveAltitudeText!!.visibility == VISIBLE) {
            sectionHeader.append(positiveAltitudeText!!.text).append(", ")
        }
        if (negativeAltitudeText != null && negativeAltitudeText!!.visibility == VISIBLE) {
            sectionHeader.append(negativeAltitudeText!!.text).append(", ")
        }
        if (minimumAltitudeText != null && minimumAltitudeText!!.visibility == VISIBLE) {
            sectionHeader.append(minimumAltitudeText!!.text).append(", ")
        }
        if (maximumAltitudeText != null && maximumAltitudeText!!.visibility == VISIBLE) {
            sectionHeader.append(maximumAltitudeText!!.text).append(" ")
        }
        return sectionHeader
    }

    /**
     * Evaluated as three alternatives: the walk preview can be shown; or both lists have adapters
     * and their counts differ, for example 2 upper and 3 lower entries give true while 2 and 2
     * give false; or the section can be split in either direction.
     */
    fun hasDetailsToShow(): Boolean {
        return canShowWalkPreview() || lowerMessageList != null && lowerMessageList!!.listAdapter != null && upperMessageList != null && upperMessageList!!.listAdapter != null && lowerMessageList!!.listAdapter.getCount() != upperMessageList!!.listAdapter.getCount() || section != null && (section!!.canSplit(true) || section!!.canSplit(false))
    }

    /**
     * Sets up the shared MapViewModel of the preview screen for this section: interaction is
     * switched off, the connection is set and loaded, preview mode and the content description are
     * applied, and the next map click is forwarded through nextEventObserver.
     */
    private fun showPreviewMap(previewScreen: MapScreen) {
        // Identity check: an unchanged section leaves the map as it is, so repeated attach or
        // visibility callbacks do not reload it.
        if (lastPreviewSection === section) {
            return
        }

        val viewModel = MapViewModel.forScreen(hostActivity, previewScreen)
        MapViewModelUtils.update(viewModel.interactive, false)
        viewModel.setConnection(sectionContext)
        // Recorded before the load starts, so a second posted call for the same section returns
        // early.
        lastPreviewSection = section

        // Traffic sections get a callback that also receives this view; every other section type
        // uses the plain preview callback.
        if (section is TrafficSection) {
            viewModel.loadConnection(sectionContext).awaitDeferred(ProductLineViewCallback(this, viewModel), previewScreen)
        } else {
            viewModel.loadConnection(sectionContext).awaitDeferred(PreviewCallback(viewModel), previewScreen)
        }

        MapViewModelUtils.update(viewModel.previewMode, true)
        // Requires setPreviewMapContentDescription to have been called with a non-null value
        // before a preview is shown.
        MapViewModelUtils.update(viewModel.previewMapContentDescription, previewMapContentDescription!!)

        viewModel.previewMapClickEvent.observeNextEvent(previewScreen, nextEventObserver)
    }

    /**
     * @return Whether the walk preview map can be shown for the [section] of this ProductLineView.
     */
    private fun canShowWalkPreview(): Boolean {
        val gisData = section!!.getGisData()
        // All of these must hold: the config flag (default true), a TrafficSection, the preview
        // container still found under its generated id, and GIS data that is available and either
        // loaded or already holding coordinates.
        return AppConfig.instance.getBoolean("DETAILS_SHOW_WALK_PREVIEW_MAP", true) && section is TrafficSection && findViewById<View>(walkPreviewViewId) != null && gisData.isAvailable() && (gisData.loaded || !gisData.coordinates.isEmpty())
    }

    /**
     * @throws IllegalStateException if this view is not used in an AppCompatActivity
     * @return The AppCompatActivity this view is used in
     */
    val hostActivity: AppCompatActivity
        get() = when {
            // Only one level of ContextWrapper is unwrapped; a context wrapped twice around the
            // activity falls through to the exception.
            context is AppCompatActivity -> context as AppCompatActivity
            context is ContextWrapper -> {
                when ((context as ContextWrapper).baseContext) {
                    is AppCompatActivity -> (context as ContextWrapper).baseContext as AppCompatActivity
                    else -> {
                        throw IllegalStateException("This view can only be displayed in an AppCompatActivity as it requires handling fragments internally")
                    }
                }
            }
            else -> throw IllegalStateException("This view can only be displayed in an AppCompatActivity as it requires handling fragments internally")
        }

    /**
     * Shows the preview container and queues the map load only while the walk preview is possible,
     * the row is expanded, attached and visible. When the preview is not possible or the row is
     * collapsed, the container is hidden.
     */
    private fun updateWalkPreview() {
        if (canShowWalkPreview() && expanded) {
            if (isAttachedToWindow && visibility == View.VISIBLE && walkPreviewView != null) {
                if (previewScreen == null) {
                    previewScreen = MapScreen.newInstance("preview")
                }
                walkPreviewView!!.visibility = View.VISIBLE
                val screen = previewScreen!!
                // Posted so the map work runs on a later main-loop turn; the screen is captured
                // now, so the runnable uses the instance that existed at posting time.
                handler.post(Runnable { showPreviewMap(screen) })
            }
        } else if (walkPreviewView != null) {
            walkPreviewView!!.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateWalkPreview()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Posted rather than set directly, so it runs after any showPreviewMap already queued and
        // the next attach loads the map again.
        handler.post(Runnable { lastPreviewSection = null })
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Called for visibility changes of this view or of any ancestor, so hiding a parent also
        // re-evaluates the preview.
        updateWalkPreview()
    }

    /**
     * Applies one state: expanded shows the lower list (only when it has entries), the travel
     * infos and the partial-search button when the section can split, and hides the upper list.
     * Collapsed does the opposite and always hides the button. It requires setSection to have run,
     * because sectionInfo is dereferenced.
     */
    override fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        if (expanded) {
            if (upperMessageList != null) {
                upperMessageList!!.visibility = GONE
            }
            if (lowerMessageList != null) {
                lowerMessageList!!.visibility =
                        if (lowerMessageList!!.listAdapter != null && lowerMessageList!!.listAdapter.getCount() > 0) VISIBLE else GONE
            }
            if (travelInfosLayout != null) {
                travelInfosLayout!!.visibility = VISIBLE
            }
            ViewUtils.setVisible(partialSearchButton, section != null && (section!!.canSplit(true) || section!!.canSplit(false)))
        } else {
            if (upperMessageList != null) {
                upperMessageList!!.visibility =
                        if (upperMessageList!!.listAdapter != null && upperMessageList!!.listAdapter.getCount() > 0) VISIBLE else GONE
            }
            if (lowerMessageList != null) {
                lowerMessageList!!.visibility = GONE
            }
            if (travelInfosLayout != null) {
                travelInfosLayout!!.visibility = GONE
            }
            ViewUtils.setVisible(partialSearchButton, false)
        }

        // The height profile applies only to traffic sections of type BIKE when the height mode is
        // not 1, or WALK when it is not 2, and only with a non-empty URL; for example WALK with
        // mode 1 qualifies, while WALK with mode 2 or any other type does not.
        val bikeProfile = sectionInfo!!.section is TrafficSection && when ((sectionInfo!!.section as TrafficSection).type) {
            IVGisType.BIKE -> AppConfig.instance.getProfileHeightMode() != 1
            IVGisType.WALK -> AppConfig.instance.getProfileHeightMode() != 2
            else -> false
        } && !TextUtils.isEmpty(sectionInfo!!.getHeightProfileUrl())
        if (bikeProfile) {
            if (expanded) {
                // The view stub is made visible first, which inflates it, so the container and web
                // view below can be found.
                ViewUtils.setVisible(findViewById(R.id.viewstub_height_profile), true)
                ViewUtils.setVisible(findViewById(R.id.container_height_profile), true)
                val heightProfileWebView = findViewById<WebView?>(R.id.webview_height_profile)
                heightProfileWebView?.let {
                    // JavaScript, DOM storage and multiple windows are enabled before loading the
                    // page; the progress view is shown here, and the page is reloaded on each
                    // expand.
                    it.settings.javaScriptEnabled = true
                    it.settings.domStorageEnabled = true
                    it.settings.setSupportMultipleWindows(true)

                    it.webViewClient = HeightProfileWebViewClient(this, context)
                    it.webChromeClient = HeightProfileWebChromeClient()
                    ViewUtils.setVisible(findViewById(R.id.progress_height_profile), true)
                    it.loadUrl(sectionInfo!!.getHeightProfileUrl())
                }
            } else {
                // Collapsing only hides the container; the web view keeps its loaded page.
                ViewUtils.setVisible(findViewById(R.id.container_height_profile), false)
            }
        }

        // The same colour choice is repeated in setSection, so the dividers match the state
        // whichever method runs last.
        findViewById<View?>(R.id.divider_bottom)?.setBackgroundResource(
                when (expanded) {
                    true -> R.color.haf_divider_expanded
                    false -> R.color.haf_divider_collapsed
                })

        findViewById<View?>(R.id.divider_bottom_start)?.setBackgroundResource(
                when (expanded) {
                    true -> R.color.haf_divider_expanded
                    false -> R.color.haf_divider_collapsed
                })

        // set content description for new infos
        contentDescription = buildContentDescription()
    }

    /** Asks whether to search again from this section with an earlier or a later ride (and how much, with PARTIAL_SEARCH_TIMECHOOSER). */
    private fun showPartialSearchDialog() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.haf_dialog_partial_search, null)
        // The picker indexes into the formatter's time values: the range 0..size-1 maps each index
        // to one value, each shown as a minutes string, and the default index is preselected.
        dialogView.requireViewById<NumberPicker>(R.id.picker_ps_time).apply {
            minValue = 0
            maxValue = messageFormatter.timeValues.size - 1
            displayedValues = messageFormatter.timeValues.map { context.getString(R.string.haf_partial_search_minutes, it) }.toTypedArray()
            value = messageFormatter.defaultTimeIndex
            // The picker is hidden unless the config flag is set; the value still defaults to the
            // formatter's default index.
            ViewUtils.setVisible(this, AppConfig.instance.getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false))
        }
        val earlier = dialogView.requireViewById<RadioButton>(R.id.radio_ps_earlier)
        val later = dialogView.requireViewById<RadioButton>(R.id.radio_ps_later)
        // canSplit(true) enables "earlier" and canSplit(false) enables "later", matching the same
        // pair of checks that decides whether the button is shown.
        earlier.isEnabled = section!!.canSplit(true)
        later.isEnabled = section!!.canSplit(false)
        (if (later.isEnabled) later else earlier).isChecked = true
        AlertDialog.Builder(context)
                .setTitle(R.string.haf_details_partial_search)
                .setView(dialogView)
                .setPositiveButton(R.string.haf_ok, PartialSearchClickListener(this, dialogView))
                .setNegativeButton(R.string.haf_cancel, null)
                .show()
    }

    fun setPartialSearchListener(listener: PartialSearchListener?) {
        partialSearchListener = listener
    }

    fun setPreviewMapClickListener(listener: OnClickListener?) {
        previewMapClickListener = listener
    }

    /**
     * showPreviewMap asserts that this value is non-null, so it has to be set before the row can
     * show a preview.
     */
    fun setPreviewMapContentDescription(previewMapContentDescription: String?) { this.previewMapContentDescription = previewMapContentDescription }

    fun setRightCommandButtonBackground(backgroundDrawable: Drawable?) {
        if (rightActionButton != null) {
            ViewCompat.setBackground(rightActionButton!!, backgroundDrawable)
        }
    }

    fun setRightCommandButtonClickable(clickable: Boolean) {
        if (rightActionButton != null) {
            rightActionButton!!.isClickable = clickable
        }
    }

    fun setRightCommandButtonDescription(contentDescription: String?) {
        if (rightActionButton != null) {
            rightActionButton!!.contentDescription = contentDescription
        }
    }

    /**
     * -1 hides the button with INVISIBLE, so it keeps its space in the layout; any other value is
     * used as an image resource and makes the button visible.
     */
    fun setRightCommandButtonIcon(icon: Int) {
        if (rightActionButton != null) {
            if (icon == -1) {
                rightActionButton!!.visibility = INVISIBLE
            } else {
                rightActionButton!!.setImageResource(icon)
                rightActionButton!!.visibility = VISIBLE
            }
        }
    }

    fun setRightCommandButtonListener(onClickListener: OnClickListener?) {
        if (rightActionButton != null) {
            rightActionButton!!.setOnClickListener(onClickListener)
        }
    }

    /**
     * Rebinds the whole row to a section: it creates the three message adapters, fills the header
     * and details, applies visibility for the current expanded state, and finally refreshes the
     * preview and the content description. Those last two come at the end because they read the
     * state set above.
     */
    fun setSection(section: Section, sectionContext: Connection2?) {
        this.section = section
        this.sectionContext = sectionContext
        sectionInfo = Connection2Info(section)
        val customConfig = MessageConfigs.getInstance(context)
        if (upperMessageList != null) {
            closedSectionAdapter = InfoMessageAdapter(context, sectionContext, customConfig.getConfig("ConnectionDetailsSectionClosed"), section)
            upperMessageList!!.setAdapter(closedSectionAdapter)
        }
        if (lowerMessageList != null) {
            openedSectionAdapter = InfoMessageAdapter(context, sectionContext, customConfig.getConfig("ConnectionDetailsSectionOpened"), section)
            lowerMessageList!!.setAdapter(openedSectionAdapter)
        }
        if (iconizedMessageList != null) {
            // The journey-info adapter is built without the connection and with a trailing false,
            // unlike the two section adapters.
            journeyInfoAdapter = InfoMessageAdapter(context, customConfig.getConfig("ConnectionDetailsJourneyInfo"), section, false)
            iconizedMessageList!!.setAdapter(journeyInfoAdapter)
        }
        val productResourceProvider = ProductResourceProvider(context, section)
        if (productIcon != null) {
            // The product bitmap is requested at the configured maximum icon height.
            productIcon!!.setImageBitmap(productResourceProvider.getBitmap(context.resources.getDimensionPixelSize(R.dimen.haf_journey_details_product_icon_maxheight)))
        }
        findViewById<View?>(R.id.divider_bottom)?.let {
            it.visibility = if (showBottomDivider) View.VISIBLE else View.GONE
            it.setBackgroundResource(
                    when (expanded) {
                        true -> R.color.haf_divider_expanded
                        false -> R.color.haf_divider_collapsed
                    })
        }

        findViewById<View?>(R.id.divider_bottom_start)?.let {
            val typedArray = context.obtainStyledAttributes(intArrayOf(R.attr.perlDividerStartVisibility))
            // The theme attribute is read as an index into ViewUtils.VIEW_VISIBILITY, defaulting
            // to 2; the start divider shows only when showBottomDivider is set and the mapped
            // value is VISIBLE.
            val visibility = ViewUtils.VIEW_VISIBILITY[typedArray.getInteger(0, 2)]
            ViewUtils.setVisible(it, showBottomDivider && visibility == View.VISIBLE)
            typedArray.recycle()

            it.setBackgroundResource(
                    when (expanded) {
                        true -> R.color.haf_divider_expanded
                        false -> R.color.haf_divider_collapsed
                    })
        }

        // Local copy for smart casting. Layouts with a product name text get a combined header;
        // layouts with a line signet instead fill the signet and the direction text.
        val productNameText = productNameText
        if (productNameText != null) {
            val productResource = this.section
            val productHeader = ProductHeaderBuilder(context, productResource)
            val headerText = SpannableStringBuilder()
            productHeader.appendHeader(headerText)
            val textLength = headerText.length
            if (headerText.length != textLength)
                headerText.insert(textLength, "\u00A0")

            // When a direction exists, the header continues with the arrow description text drawn
            // as the direction icon through a DrawableSpan, then a non-breaking space that keeps
            // the icon on the same line as the direction.
            headerText.append(" ")
            if (!TextUtils.isEmpty(
                            if (productResource is ConSection) StringUtils.getJourneyDirection(productResource) else ""
                    )
            ) {
                headerText.append(
                        context.getString(R.string.haf_descr_arrow_right),
                        DrawableSpan(R.drawable.haf_ic_direction_to, context),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                headerText.append("\u00A0")
                headerText.append(
                        if (productResource is ConSection) StringUtils.getJourneyDirection(productResource) else ""
                )
            }
            productNameText.text = headerText
        } else if (lineNameSignet != null) {
            if (this.section is ConSection) {
                lineNameSignet!!.setProductAndVisibility((this.section as ConSection).getProduct())
                // The separate arrow view is hidden in both branches, so the layout must contain
                // image_arrow or this assertion throws.
                findViewById<View?>(R.id.image_arrow)!!.visibility = GONE
                ViewUtils.setText(directionText, StringUtils.getJourneyDirection(context, this.section as ConSection?, true))
            } else if (this.section is TrafficSection) {
                lineNameSignet!!.visibility = GONE
                findViewById<View?>(R.id.image_arrow)!!.visibility = GONE
                if (directionText != null) {
                    directionText!!.text = StringUtils.getConSectionHeaderText(context, this.section)
                    ViewUtils.setTextAppearance(directionText, R.style.HaCon_Widget_Stop_Walk)
                }
            }
        }
        // The operator line appears only for connection sections when the config flag is on; the
        // name becomes an HTML link to the operator URL, and the text view is hidden when the
        // resulting text is empty.
        if (operatorText != null && this.section is ConSection && AppConfig.instance.getBoolean("CONNECTION_DETAILS_SHOW_OPERATOR", false)) {
            val manufacturer = (this.section as ConSection).getProduct().operator
            val manufacturerName = manufacturer?.name
            if (manufacturer != null && manufacturerName != null) {
                WebContentUtils.setHtmlText(operatorText, context.getString(R.string.haf_operator, WebContentUtils.asHref(manufacturerName, manufacturer.url)))
            } else {
                operatorText!!.text = null
            }
            ViewUtils.setVisible(operatorText, !TextUtils.isEmpty(operatorText!!.text))
        }
        if (productInfosText != null && this.section is ConSection) {
            productInfosText!!.text = StringUtils.getTravelInfos(context, section, true, true, false, true)
            productInfosText!!.visibility = VISIBLE
        }
        // The transfer icon and name are always hidden here, and only when both views exist.
        if (transferIcon != null && transferNameText != null) {
            transferIcon!!.visibility = View.GONE
            transferNameText!!.visibility = View.GONE
        }
        // Same rule as setExpanded: the upper list is shown only while collapsed and the lower
        // only while expanded, and each only when its new adapter has entries.
        if (upperMessageList != null) {
            upperMessageList!!.visibility =
                    if (upperMessageList!!.listAdapter != null && upperMessageList!!.listAdapter.getCount() > 0 && !expanded) VISIBLE else GONE
        }
        if (lowerMessageList != null) {
            lowerMessageList!!.visibility =
                    if (lowerMessageList!!.listAdapter != null && lowerMessageList!!.listAdapter.getCount() > 0 && expanded) VISIBLE else GONE
        }
        if (iconizedMessageList != null) {
            iconizedMessageList!!.visibility =
                    if (iconizedMessageList!!.listAdapter != null && iconizedMessageList!!.listAdapter.getCount() > 0) VISIBLE else GONE
        }
        if (lineView != null) {
            val lineStyleProvider = StyledLineResourceProvider.forDetails(context, section)
            lineView!!.setLineStyle(lineStyleProvider.lineStyle)
            lineView!!.setColor(lineStyleProvider.lineBackgroundColor)
        }
        if (cycleText != null) {
            val cycleInfo = StringUtils.getProductFrequencyText(context, this.section)
            cycleText!!.text = cycleInfo
            // The frequency line is hidden when the text is null or empty.
            cycleText!!.visibility = if (TextUtils.isEmpty(cycleInfo)) GONE else VISIBLE
        }
        // Each of the four altitude rows shows only for a traffic section with that value present
        // and is hidden otherwise, so a row from an earlier section never stays visible.
        val altitude = this.section!!.getAltitudeInfo()
        if (positiveAltitudeText != null) {
            if (section is TrafficSection && altitude.ascent != null) {
                positiveAltitudeText?.text = context.getString(R.string.haf_positive_altitude, StringUtils.getFormattedAltitude(context, altitude.ascent!!))
                positiveAltitudeText?.visibility = VISIBLE
            } else {
                positiveAltitudeText?.visibility = GONE
            }
        }
        if (negativeAltitudeText != null) {
            if (section is TrafficSection && altitude.descent != null) {
                negativeAltitudeText?.text = context.getString(R.string.haf_negative_altitude, StringUtils.getFormattedAltitude(context, altitude.descent!!))
                negativeAltitudeText?.visibility = VISIBLE
            } else {
                negativeAltitudeText?.visibility = GONE
            }
        }
        if (maximumAltitudeText != null) {
            if (section is TrafficSection && altitude.maximum != null) {
                maximumAltitudeText?.text = context.getString(R.string.haf_maximum_altitude, StringUtils.getFormattedAltitude(context, altitude.maximum!!))
                maximumAltitudeText?.visibility = VISIBLE
            } else {
                maximumAltitudeText?.visibility = GONE
            }
        }
        if (minimumAltitudeText != null) {
            if (section is TrafficSection && altitude.minimum != null) {
                minimumAltitudeText?.text = context.getString(R.string.haf_minimum_altitude, StringUtils.getFormattedAltitude(context, altitude.minimum!!))
                minimumAltitudeText?.visibility = VISIBLE
            } else {
                minimumAltitudeText?.visibility = GONE
            }
        }
        updateWalkPreview()
        contentDescription = buildContentDescription()
    }

    fun setShowBottomDivider(showBottomDivider: Boolean) {
        this.showBottomDivider = showBottomDivider
    }

    interface PartialSearchListener {
        /**
         * Receives the chosen direction and a minute count for a new search starting from this
         * section.
         */
        fun triggerPartialSearch(earlier: Boolean, minutes: Int)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
