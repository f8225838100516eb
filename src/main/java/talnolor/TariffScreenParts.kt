package talnolor

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.TariffFareSet
import de.talnolor.data.TariffVariant
import de.talnolor.tariff.TariffGroup
import de.talnolor.tariff.TariffInfoBox
import de.talnolor.tariff.TariffInfoBoxGroupDefinition
import de.talnolor.tariff.TariffResult
import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.data.Price
import java.text.NumberFormat
import java.util.Currency
import de.talnolor.utils.TalnolorTextUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import java.util.Locale

/** A back-press handler of a screen: [handleBackPress] (or an override of handleOnBackPressed) runs while enabled. */
abstract class BackPressedCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    open fun handleBackPress() {}

    @JvmName("setCallbackEnabled")
    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    override fun handleOnBackPressed() = handleBackPress()
}

/** kotlinx JSON as the files decode with it. */
open class JsonFormat(private val json: Json) {
    fun <T> decode(serializer: KSerializer<T>, text: String): T = json.decodeFromString(serializer, text)

    companion object Default : JsonFormat(Json { ignoreUnknownKeys = true })
}

/** A connection read from its stored JSON, as a screen's arguments carry it. */
typealias Params2 = JsonConnection

/** Binds a view the screen may lack: nothing happens without the view. */
fun BaseFragment.bindVisibility(view: View?, data: LiveData<out Boolean?>) {
    if (view != null) bindVisibility(view, data)
}

fun BaseFragment.bindEnabled(view: View?, data: LiveData<out Boolean?>) {
    if (view != null) bindEnabled(view, data)
}

// Headers of the tariff list

/** The header of a tariff list, inflated into the screen's header stub. */
interface TariffHeaderAdapter {
    fun inflateHeader(headerStub: ViewStub)
}

abstract class TariffHeaderInflater : TariffHeaderAdapter

/** A header that acts on the stub itself ([applyStub]) instead of inflating a layout into it. */
abstract class HeaderStubBase : TariffHeaderAdapter {
    abstract fun applyStub(headerStub: ViewStub)

    override fun inflateHeader(headerStub: ViewStub) = applyStub(headerStub)
}

/** No header (tariff search): the stub hides. */
typealias EmptyHeaderAdapter = HeaderStubHider

/** The header of a connection's tariffs: from where to where. */
class ConnectionHeaderAdapter(private val connection: Params2, private val request: ConnectionRequest) : TariffHeaderAdapter {
    override fun inflateHeader(headerStub: ViewStub) {
        headerStub.layoutResource = R.layout.haf_tariff_header_text
        val text = headerStub.inflate() as TextView
        text.text = text.context.getString(R.string.haf_tariff_header_connection,
            connection.getDepartureStop()?.location?.name ?: request.origin?.name,
            connection.getArrivalStop()?.location?.name ?: request.targetLocation?.name)
    }
}

/** The header of info boxes: the title of the box shown; [infoBoxes] the boxes whose tariffs are listed. */
class InfoBoxHeaderAdapter(private val box: TariffInfoBox, groupDefinition: TariffInfoBoxGroupDefinition?) : TariffHeaderAdapter {
    val infoBoxes: List<TariffInfoBox> = groupDefinition?.boxes?.takeIf { it.isNotEmpty() } ?: listOf(box)

    override fun inflateHeader(headerStub: ViewStub) {
        headerStub.layoutResource = R.layout.haf_tariff_header_text
        (headerStub.inflate() as TextView).text = box.title
    }
}

/** The location of a location's tariff header. */
class TariffLocationViewModel(context: Context, location: Location) : LocationViewModel(location, context, false)

// View models of the tariff list

/**
 * What a tariff list shows of its [loader]: the tariffs, progress while the first load runs,
 * refreshing while a later one runs, the error message and the variants.
 */
abstract class TariffScreenViewModel(@JvmField val loader: TariffFilterViewModel, refreshable: Boolean) {
    private val loading: LiveData<Boolean> = (loader as AbstractTariffLoader).loading
    val tariffs: LiveData<TariffResult?> = loader.getTariffs()
    val progressVisible: LiveData<Boolean> = combine { loading.value == true && tariffs.value == null }
    val refreshing: LiveData<Boolean> = combine { loading.value == true && tariffs.value != null }
    val listVisible: LiveData<Boolean> = combine { tariffs.value != null }
    val refreshEnabled: LiveData<Boolean> = MutableLiveData(refreshable)
    val refreshAvailable: LiveData<Boolean> = MutableLiveData(refreshable)
    val message: LiveData<String?> = loader.errorMessage
    val variants: LiveData<List<TariffVariant>?> = combine { tariffs.value?.tariff?.variants }
    val variantSelectionVisible: LiveData<Boolean> = combine { !variants.value.isNullOrEmpty() }
    val variantSpinnerVisible: LiveData<Boolean> = variantSelectionVisible
    val variantErrorVisible: LiveData<Boolean> = combine { variants.value?.none { it.key == null } == true }

    private fun <T> combine(value: () -> T): LiveData<T> = MediatorLiveData<T>().apply {
        addSource(loading) { this.value = value() }
        addSource(tariffs) { this.value = value() }
    }
}

class ConnectionTariffViewModel(loader: TariffFilterViewModel) : TariffScreenViewModel(loader, true)
class LocationTariffViewModel(loader: TariffFilterViewModel) : TariffScreenViewModel(loader, false)
class InfoBoxTariffViewModel(loader: TariffFilterViewModel, val infoBoxes: List<TariffInfoBox>) : TariffScreenViewModel(loader, false)
class SearchTariffViewModel(loader: SearchTariffLoader) : TariffScreenViewModel(loader, true)

// Filters

/** Told when the user picks option [index] of [filter]. */
interface TariffFilterSelectionListener {
    fun onTariffFilterSelected(filter: TariffFilter, index: Int)
}

/** Builds the filter rows of the tariff list's groups and passes the user's picks to [listener]. */
class TariffFilterViewBuilder(
    val groups: List<TariffGroup>,
    val config: de.talnolor.tariff.filters.config.TariffFilterConfig,
    val state: TariffFilterSelection,
    val listener: TariffFilterSelectionListener,
) {
    companion object {
        @JvmField
        val SWITCH_BUTTON_IDS = intArrayOf(R.id.button_tariff_filter_switch_0, R.id.button_tariff_filter_switch_1)
    }
}

/** A SELECT filter's row: a dialog of its options; the pick shows in [valueView]. */
class SelectionFilterClickListener(
    private val builder: TariffFilterViewBuilder,
    private val filter: TariffFilter,
    private val valueView: TextView,
    private val labels: Array<String>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(v.context)
            .setTitle(v.context.getFilterLabel(filter))
            .setSingleChoiceItems(labels, builder.state.selectedIndex(filter)) { dialog, which ->
                valueView.text = labels[which]
                builder.listener.onTariffFilterSelected(filter, which)
                dialog.dismiss()
            }
            .show()
    }
}

/** A SWITCH filter's two buttons. */
class SwitchFilterCheckedListener(private val builder: TariffFilterViewBuilder, private val filter: TariffFilter) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val index = TariffFilterViewBuilder.SWITCH_BUTTON_IDS.indexOf(checkedId)
        if (index >= 0) builder.listener.onTariffFilterSelected(filter, index)
    }
}

/** The label of a filter (string haf_tariff_filter_label_<category>, else the category). */
fun Context.getFilterLabel(filter: TariffFilter): String =
    TalnolorTextUtils.getResourceStringByName(this, "haf_tariff_filter_label_" + filter.category.lowercase(Locale.ROOT), filter.category)

/** The labels of a filter's options (strings haf_tariff_filter_option_<category>_<option>, else the option). */
fun Context.getFilterOptionLabels(filter: TariffFilter): Array<String> = filter.options.map {
    TalnolorTextUtils.getResourceStringByName(this, String.format("haf_tariff_filter_option_%s_%s", filter.category, it).lowercase(Locale.ROOT), it)
}.toTypedArray()

// Messages above the list

/** The message lists' settings by container name. */
class MessageListConfigs private constructor() {
    /** The settings of the container [name]. */
    fun getConfig(name: String): MessageConfig = MessageConfig.of(null).forKey(name)

    companion object {
        private val instance = MessageListConfigs()

        @JvmStatic
        fun getInstance(context: Context?): MessageListConfigs = instance
    }
}

