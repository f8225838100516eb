package talnolor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Tariff
import de.talnolor.data.TariffExternalLink
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffEntry
import de.talnolor.tariff.TariffGroup
import de.talnolor.tariff.TariffInfo
import de.talnolor.tariff.TariffListScreen
import de.talnolor.tracking.Webbug

/** Makes the tariff box of a connection from its tariff. */
object TariffUtils {

    /**
     * The tariff box of [connection]: its fare sets, the tariff's external link and, with
     * [showOverviewButton] and fares to show, a footer link to the full tariff list. Null without a tariff.
     */
    @JvmStatic
    fun createTariffOverview(context: Context, tariff: Tariff?, showOverviewButton: Boolean, connection: Connection2?): TariffInfo? {
        if (tariff == null) return null
        val listMode = MainConfig.instance.getEnumValue("DETAILS_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED)
        val footerLink = if (showOverviewButton && listMode != MainConfig.TariffListMode.OFF && tariff.fareSets.any { it.fares.isNotEmpty() }) {
            ExternalLink(context.getString(R.string.haf_tariff_show_overview)).also { it.connection = connection }
        } else null
        val externalLink = tariff.externalLink?.let { ExternalLinkResolver.resolve(it, connection) }
        return TariffInfo(tariff, listOf(TariffGroup(null, tariff.fareSets)), externalLink, footerLink, showOverviewButton, listMode)
    }

    /** The fares of [tariff], one entry a fare, named by fare set and fare. */
    @JvmStatic
    fun createTariffEntries(context: Context, tariff: Tariff?, connection: Connection2?): List<TariffEntry>? =
        tariff?.fareSets?.flatMap { set -> set.fares.map { TariffEntry(set.name + ", " + it.name, it.description, it.price) } }
}

/** The links of a tariff box. */
object TariffLinkUtils {
    /** The link shown on the sticky button: the external link when it is configured sticky. */
    @JvmStatic
    fun primaryLink(info: TariffInfo): ExternalLink? =
        if (TariffOverviewViewModel.stickyExternalContentButton) info.externalLink else null

    @JvmStatic
    fun isPresent(link: ExternalLink?): Boolean = link != null && !link.text.isNullOrEmpty()
}

/** Something that offers links to external content for a tariff link of the server. */
interface ExternalLinkSource {
    fun linkFor(tariffLink: TariffExternalLink?, connection: Connection2?): Item?

    /** A link as a button shows it. */
    interface Item {
        fun iconName(): String?
        fun text(): String?
        fun onClick()
    }
}

/**
 * Opens the links of tariffs: a web page in the app's web screen (in the browser where there is
 * no navigator), a link without a page the tariff list of its connection.
 */
object ExternalLinkResolver {

    /** The link for the server's [link] of [connection]. */
    @JvmStatic
    fun resolve(link: TariffExternalLink, connection: Connection2?): ExternalLink =
        ExternalLink(link.text, link.iconName, link.url).also { it.connection = connection }

    /** Opens [link] from [activity]; [trackingKey] names the event tracked. */
    @JvmStatic
    fun open(activity: Activity, link: ExternalLink, navigation: ActivityHost?, trackingKey: String?) {
        if (trackingKey != null) Webbug.trackEvent(trackingKey)
        val url = link.url
        if (url != null) {
            if (navigation != null) {
                navigation.showFragment(LineWebViewFactory.create(url, link.text ?: "", null), 7)
            } else {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } else {
            val connection = link.connection ?: return
            navigation?.showFragment(tariffListFor(connection, link.requestParams), 7)
        }
    }

    /** The tariff list screen of [connection], searched with [requestParams]. */
    @JvmStatic
    fun tariffListFor(connection: Connection2, requestParams: RequestParams2?): TariffListScreen = TariffListScreen().apply {
        arguments = bundleOf(
            "de.talnolor.tariff.TariffListScreen.EXTRA_CONNECTION" to JsonConnection(connection).json.toString(),
            "de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS" to requestParams?.serialize(0)
        )
    }
}
