package talnolor

import android.app.Application
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.tariff.TariffEntry
import de.talnolor.tariff.TariffInfo
import de.talnolor.utils.AppUtils

class TariffOverviewViewModel(application: Application) : h5(application) {
    val tariffAndEntries = vu3<u94<TariffInfo?, List<TariffEntry>?>>()
    val tariff = qx5.b(tariffAndEntries) { pair -> pair.d }
    val entries = qx5.b(tariffAndEntries) { pair -> pair.e }

    val tariffListVisible = qx5.b(tariffAndEntries) { pair ->
        val tariff = pair.d
        val entries = pair.e
        val useTariff2 = AppUtils.getHciVersionCode() >= 1.5
        (!entries.isNullOrEmpty()) && (if (useTariff2) tariff?.secondaryButton == true else !TariffLinkUtils.isPresent(tariff?.secondaryLink))
    }

    val primaryLink = qx5.b(tariff) { if (it == null) null else TariffLinkUtils.primaryLink(it) }
    val primaryLinkVisible = qx5.b(tariff) { TariffLinkUtils.isPresent(if (it == null) null else TariffLinkUtils.primaryLink(it)) }
    val primaryLinkText = qx5.b(tariff) { (if (it == null) null else TariffLinkUtils.primaryLink(it))?.text ?: "" }
    val secondaryLink = qx5.b(tariff) { it?.secondaryLink }
    val secondaryLinkVisible = qx5.b(tariff) {
        if (stickyExternalContentButton) null else it?.secondaryLink?.let { link -> TariffLinkUtils.isPresent(link) }
    }
    val secondaryLinkText = qx5.b(tariff) { it?.secondaryLink?.text ?: "" }
    val hintVisible = qx5.b(tariff) { it?.hint != null }
    val footerLink = qx5.b(tariff) { it?.footerLink }

    val footerButtonVisible = if (AppUtils.getHciVersionCode() >= 1.5) {
        qx5.b(tariff) { TariffLinkUtils.isPresent(it?.footerLink) }
    } else {
        qx5.b(tariffAndEntries) { pair ->
            val tariff = pair.d
            val entries = pair.e
            entries.isNullOrEmpty() && (tariff != null && tariff.showOverviewButton && tariff.tariffListMode != MainConfig.TariffListMode.OFF)
        }
    }

    // Older HCI versions have no footer link, so the button shows a fixed text
    val footerButtonText = if (AppUtils.getHciVersionCode() >= 1.5) {
        qx5.b(tariff) { it?.footerLink?.text ?: "" }
    } else {
        p90.b { a(getApplication<Application>().getString(R.string.haf_tariff_show_overview)) }
    }

    val noTariffsHintVisible = qx5.b(tariffAndEntries) { pair ->
        val tariff = pair.d
        val entries = pair.e
        (tariff?.showNoTariffsHint == true && tariff.tariffListMode != MainConfig.TariffListMode.OFF) && (entries?.isEmpty() ?: false)
    }

    companion object {
        val stickyExternalContentButton = AppConfig.instance.getBoolean("TARIFF_EXTERNAL_CONTENT_BUTTON_STICKY", false)
    }
}
