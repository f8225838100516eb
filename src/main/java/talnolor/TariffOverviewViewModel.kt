/*
 * View model that holds a tariff and its entries as one pair and derives LiveData for each
 * visibility flag, link and text on the tariff overview. Each derived value maps over the pair or
 * over tariff, so all of them update when the pair is set. The list and footer rules switch on
 * whether the HCI version code is at least 1.5.
 */
package talnolor

import android.app.Application
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.tariff.TariffEntry
import de.talnolor.tariff.TariffInfo
import de.talnolor.utils.AppUtils

class TariffOverviewViewModel(application: Application) : h5(application) {
    val tariffAndEntries = vu3<KeyValuePair<TariffInfo?, List<TariffEntry>?>>()
    val tariff = tariffAndEntries.map { pair -> pair.first }
    val entries = tariffAndEntries.map { pair -> pair.second }

    /**
     * The list shows only when entries are present; from 1.5 it also needs the tariff's
     * secondaryButton set, before that it needs no secondary link to be present.
     */
    val tariffListVisible = tariffAndEntries.map { pair ->
        val tariff = pair.first
        val entries = pair.second
        val useTariff2 = AppUtils.getHciVersionCode() >= 1.5
        (!entries.isNullOrEmpty()) && (if (useTariff2) tariff?.secondaryButton == true else !TariffLinkUtils.isPresent(tariff?.secondaryLink))
    }

    val primaryLink = tariff.map { if (it == null) null else TariffLinkUtils.primaryLink(it) }
    val primaryLinkVisible = tariff.map { TariffLinkUtils.isPresent(if (it == null) null else TariffLinkUtils.primaryLink(it)) }
    val primaryLinkText = tariff.map { (if (it == null) null else TariffLinkUtils.primaryLink(it))?.text ?: "" }
    val secondaryLink = tariff.map { it?.secondaryLink }
    val secondaryLinkVisible = tariff.map {
        // Emits null, not false, when the external content button is sticky, and also when there
        // is no tariff or no secondary link.
        if (stickyExternalContentButton) null else it?.secondaryLink?.let { link -> TariffLinkUtils.isPresent(link) }
    }
    val secondaryLinkText = tariff.map { it?.secondaryLink?.text ?: "" }
    val hintVisible = tariff.map { it?.hint != null }
    val footerLink = tariff.map { it?.footerLink }

    /**
     * Before 1.5 the button shows only with no entries and a tariff that allows the overview
     * button and whose list mode is not OFF; a null entry list counts as no entries.
     */
    val footerButtonVisible = if (AppUtils.getHciVersionCode() >= 1.5) {
        tariff.map { TariffLinkUtils.isPresent(it?.footerLink) }
    } else {
        tariffAndEntries.map { pair ->
            val tariff = pair.first
            val entries = pair.second
            entries.isNullOrEmpty() && (tariff != null && tariff.showOverviewButton && tariff.tariffListMode != MainConfig.TariffListMode.OFF)
        }
    }

    // Older HCI versions have no footer link, so the button shows a fixed text
    val footerButtonText = if (AppUtils.getHciVersionCode() >= 1.5) {
        tariff.map { it?.footerLink?.text ?: "" }
    } else {
        liveData { emit(getApplication<Application>().getString(R.string.haf_tariff_show_overview)) }
    }

    /**
     * A null entry list yields false here, unlike the footer rule above, where null counts as
     * empty.
     */
    val noTariffsHintVisible = tariffAndEntries.map { pair ->
        val tariff = pair.first
        val entries = pair.second
        (tariff?.showNoTariffsHint == true && tariff.tariffListMode != MainConfig.TariffListMode.OFF) && (entries?.isEmpty() ?: false)
    }
    val showEmptyState = noTariffsHintVisible

    companion object {
        /**
         * Read once, when the class is loaded.
         */
        val stickyExternalContentButton = AppConfig.instance.getBoolean("TARIFF_EXTERNAL_CONTENT_BUTTON_STICKY", false)
    }
}
