package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import de.talnolor.tariff.TariffListScreen

/**
 * The tariff search's set-up, read from a filter string (configuration TARIFF_SEARCH_DEFAULT_FILTERSTRING):
 * entries `name` or `name=value` separated by `;`. `context=<tariff context>`, `dateOffset=<days>`
 * (-1: no date), flags `hideDate`, `showTime`, `fixedStart`, `fixedTarget`, `autoSearch`,
 * `originBlocked`, `destinationBlocked`, `locked`, `restricted`. A string with another entry is not valid.
 */
class TariffFilter2(filterString: String?) {
    var requestParams: String? = null
    var hideDate = false
    var showTime = true
    var dateOffset = 0
    var fixedStart = false
    var fixedTarget = false
    var autoSearch = false
    var isOriginBlocked = false
    var isDestinationBlocked = false
    var isLocked = false
    var isRestricted = false
    var isValid = true

    init {
        for (entry in filterString?.split(';').orEmpty().map { it.trim() }.filter { it.isNotEmpty() }) {
            val name = entry.substringBefore('=').trim()
            val value = entry.substringAfter('=', "true").trim()
            val flag = value.toBooleanStrictOrNull()
            when (name) {
                "context" -> requestParams = value
                "dateOffset" -> dateOffset = value.toIntOrNull() ?: -2.also { isValid = false }
                "hideDate" -> hideDate = flag ?: false.also { isValid = false }
                "showTime" -> showTime = flag ?: false.also { isValid = false }
                "fixedStart" -> fixedStart = flag ?: false.also { isValid = false }
                "fixedTarget" -> fixedTarget = flag ?: false.also { isValid = false }
                "autoSearch" -> autoSearch = flag ?: false.also { isValid = false }
                "originBlocked" -> isOriginBlocked = flag ?: false.also { isValid = false }
                "destinationBlocked" -> isDestinationBlocked = flag ?: false.also { isValid = false }
                "locked" -> isLocked = flag ?: false.also { isValid = false }
                "restricted" -> isRestricted = flag ?: false.also { isValid = false }
                else -> isValid = false
            }
        }
    }
}

/** The tariff search run by [ResultTask]. */
typealias TariffRequestRunnable = ResultTask

/** What a tariff search lacks before it can run. */
enum class TariffError { ORIGIN_AND_DESTINATION_MISSING, ORIGIN_MISSING, DESTINATION_MISSING }

/** Told the outcome of a [ResultTask]: the request to search, or what is missing. */
interface TariffResultHandler : ResultTask.ResultCallback

class OriginHintTask(private val task: ResultTask) : Runnable {
    override fun run() = task.callback.onError(TariffError.ORIGIN_MISSING)
}

class DestinationHintTask(private val task: ResultTask) : Runnable {
    override fun run() = task.callback.onError(TariffError.DESTINATION_MISSING)
}

class SearchResultTask(private val task: ResultTask, private val params: TariffRequestParams) : Runnable {
    override fun run() = task.callback.onResult(params)
}

/**
 * The tariff search screen's callback: a complete request opens the tariff list of its fares
 * ([modal]: back leaves the app there); a missing start or destination is said in a dialog.
 */
class TariffRequestCallback(
    private val context: Context,
    private val navigator: TalnolorViewNavigator,
    private val modal: Boolean,
    private val fragment: Fragment,
    private val useLocalData: Boolean,
) : TariffResultHandler {
    override fun onResult(result: TariffRequestParams) {
        val screen = TariffListScreen()
        screen.arguments = bundleOf(
            "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_SEARCH_PARAMS" to result,
            "de.talnolor.tariff.TariffListScreen.EXTRA_MODAL" to modal
        )
        navigator.showFragment(screen, 7)
    }

    override fun onError(error: TariffError) {
        if (!fragment.isAdded) return
        AlertDialog.Builder(context)
            .setMessage(
                when (error) {
                    TariffError.ORIGIN_AND_DESTINATION_MISSING -> R.string.haf_tariffsearch_error_origin_destination
                    TariffError.ORIGIN_MISSING -> R.string.haf_tariffsearch_error_origin
                    TariffError.DESTINATION_MISSING -> R.string.haf_tariffsearch_error_destination
                }
            )
            .setPositiveButton(R.string.haf_ok, null)
            .show()
    }
}
