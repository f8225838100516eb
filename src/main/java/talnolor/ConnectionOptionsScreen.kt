package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.ViaListView
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.getLocation

/** The options screen picks the options profile (ProfileSelectionHandler, ProfileResultListener). */
typealias ProfileSelectionScreen = ConnectionOptionsScreen
typealias ProfileFragment = ConnectionOptionsScreen

/**
 * The trip request's options (the request screen's options button): a row for each of the options'
 * UI definitions that applies (OptionUiProvider), the products as check boxes, the via and anti-via
 * slots (ViaListView); each change goes into the current connection request. With
 * CONN_OPTIONS_PROFILES a profile button on top picks a saved options profile.
 */
class ConnectionOptionsScreen : BaseScreenFragment() {
    private val paramsStore: RequestHolder<ConnectionRequest> = RequestParams.instance

    /** The options profile the request was last given; null: none. */
    var selectedProfile: Profile? = null

    /** The profile button (CONN_OPTIONS_PROFILES); its summary names the active profile. */
    var profileButton: ComplexButton? = null

    fun currentRequestParams(): ConnectionRequest = paramsStore.current()

    fun paramsStore(): RequestParamsHolder<ConnectionRequest> = ConnectionRequestProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_options)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rows = LinearLayout(requireContext())
        rows.orientation = LinearLayout.VERTICAL
        val presenter = OptionsPresenter(requireContext())
        if (MainConfig.instance.getBoolean("CONN_OPTIONS_PROFILES", false)) rows.addView(profileRow())
        addRows(rows, OptionsPresenter.uiDefinitions(requireContext(), paramsStore.current()), presenter)
        return ScrollView(requireContext()).apply { addView(rows) }
    }

    private fun addRows(rows: LinearLayout, definitions: List<OptionUiDefinition>, presenter: OptionsPresenter) {
        for (definition in definitions) {
            when {
                definition is OptionUiGroup -> addRows(rows, definition.children, presenter)
                definition is OptionUiElement -> optionRow(definition, presenter)?.let { rows.addView(it) }
                definition.type == OptionUiDefinition.Type.PRODUCTS -> {
                    rows.addView(TextView(requireContext()).apply { text = TalnolorTextUtils.getResourceStringByName(context, definition.nameId, "") })
                    rows.addView(productRow())
                }
                definition.type == OptionUiDefinition.Type.VIA || definition.type == OptionUiDefinition.Type.ANTI_VIA -> {
                    rows.addView(TextView(requireContext()).apply { text = TalnolorTextUtils.getResourceStringByName(context, definition.nameId, "") })
                    rows.addView(viaList(definition.type == OptionUiDefinition.Type.ANTI_VIA))
                }
            }
        }
    }

    private fun optionRow(uiElement: OptionUiElement, presenter: OptionsPresenter): View? {
        val key = uiElement.optionKey
        return when (val option = paramsStore.current().getOptionMap()[key]) {
            is BoolRequestOption -> CheckBox(requireContext()).also { box ->
                paramsStore.liveParams.observe(viewLifecycleOwner, OptionTextObserver(presenter, box, uiElement))
                box.setOnClickListener { paramsStore.modify { setOption(key, box.isChecked, true) } }
            }
            is EnumerableRequestOption -> ComplexButton(requireContext()).also { button ->
                val descriptions = (uiElement.valueDescriptions ?: option.values)
                    .map { TalnolorTextUtils.getResourceStringByName(requireContext(), it, it) }.toTypedArray<String?>()
                paramsStore.liveParams.observe(viewLifecycleOwner, OptionChangeObserver(presenter, button, uiElement, option, descriptions))
                button.setOnClickListener {
                    AlertDialog.Builder(requireContext()).setItems(descriptions) { _, which ->
                        paramsStore.modify { setOption(key, option.values[which], true) }
                    }.show()
                }
            }
            else -> null
        }
    }

    /**
     * The profile button opens the profile list; the profile picked there becomes the active one
     * (ProfileResultListener), whose options the request takes (ProfileSelectionHandler).
     */
    private fun profileRow(): View {
        selectedProfile = ProfileManager.getInstance().getProfile(paramsStore.current().profileId)
        val button = ComplexButton(requireContext())
        button.titleView.text = getString(R.string.haf_option_profile)
        button.titleView.visibility = View.VISIBLE
        button.setOnClickListener {
            FragmentResultManager.registerListener(ProfileListScreen.KEY_RESULT, this, ProfileResultListener(this))
            FragmentNavigator.of(this).push(ProfileListScreen(), 7)
        }
        profileButton = button
        val handler = ProfileSelectionHandler(this)
        ProfileManager.getInstance().activeProfile.observe(viewLifecycleOwner) { handler(it) }
        return button
    }

    /** Ticking or unticking a product adds it to or takes it from the request's products. */
    private fun productRow(): View {
        val selector = ProductSelector(requireContext()) { product, isChecked ->
            paramsStore.modify {
                val selected = getProductsString()!!.toInt(2)
                setProducts(TalnolorProductsUtils.getProductSetAsString(if (isChecked) selected or product.mask else selected and product.mask.inv()))
            }
        }
        paramsStore.liveParams.observe(viewLifecycleOwner) { selector.setProducts(it) }
        return selector
    }

    /**
     * The via slots (ViaObserver) or the anti-via slots (ObserverHandler mode 0): a tap on a slot
     * picks its location in the location search, the delete button empties it, a via's stay time
     * is set in the duration picker.
     */
    private fun viaList(anti: Boolean): View {
        val count = if (anti) MainConfig.instance.getAntiViaCount() else MainConfig.instance.getViaCount()
        val list = ViaListView(requireContext(), count, getString(R.string.haf_via_edit_via_hint), !anti,
            { i -> pickVia(i, anti) },
            { i ->
                val dialog = DurationPickerDialog()
                dialog.title = getString(R.string.haf_via_edit_duration_title)
                dialog.minutes = paramsStore.current().durations[i]
                dialog.listener = DurationPickerDialog.ValueListener { minutes -> paramsStore.modify { durations[i] = minutes } }
                dialog.createDialog(requireContext()).show()
            },
            { i -> setVia(i, null, anti) })
        paramsStore.liveParams.observe(viewLifecycleOwner, if (anti) ObserverHandler(0, list, this) else ViaObserver(ViaViewModel(), list))
        return list
    }

    private fun pickVia(index: Int, anti: Boolean) {
        val requestKey = if (anti) "connectionOptionsAntiViaSelection" else "connectionOptionsViaSelection"
        FragmentResultManager.registerListener(requestKey, this) { data, _ ->
            val location = data.getLocation(LocationSearch.RESULT_LOCATION)
            if (!data.getBoolean(LocationSearch.RESULT_CANCELED) && location != null) setVia(index, location, anti)
        }
        LocationSearch.open(FragmentNavigator.of(this), LocationSearchConfiguration(), LocationResultTarget(requestKey, null))
    }

    /** Puts [location] into the slot (null empties it); the vias close up, each keeping its stay time. */
    private fun setVia(index: Int, location: Location?, anti: Boolean) {
        paramsStore.modify {
            if (anti) {
                antiViaLocations[index] = location
            } else {
                val vias = locations.toMutableList()
                val stays = List(vias.size) { if (it < durations.size) durations[it] else 0 }.toMutableList()
                vias[index] = location
                val kept = vias.indices.filter { vias[it] != null }
                initVias(kept.map { vias[it] }.toTypedArray())
                kept.forEachIndexed { k, i -> durations[k] = stays[i] }
            }
        }
    }
}
