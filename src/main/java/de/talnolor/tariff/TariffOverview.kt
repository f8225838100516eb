package de.talnolor.tariff

import de.talnolor.app.MainConfig
import de.talnolor.data.Price
import de.talnolor.data.Tariff
import talnolor.Connection2
import talnolor.RequestParams2

/** The data of a tariff list (the connection details' tariff box reads it under this name). */
typealias TariffData = TariffResult

/**
 * A link a tariff offers: a web page ([url]) or, without one, the tariff list of the [connection]
 * it was opened for ([ExternalLinkResolver][talnolor.ExternalLinkResolver] opens either).
 */
class ExternalLink(
    @JvmField val text: String?,
    @JvmField val iconName: String? = null,
    @JvmField val url: String? = null,
) {
    @JvmField var connection: Connection2? = null
    @JvmField var requestParams: RequestParams2? = null

    fun setConnection(connection: Connection2?) {
        this.connection = connection
    }

    fun setRequestParams(requestParams: RequestParams2?) {
        this.requestParams = requestParams
    }
}

/**
 * The tariff box of a connection: its fares (as a tariff list's data), the tariff's external link
 * ([externalLink], shown as the secondary button or, when configured sticky, as the primary one)
 * and the footer link that opens the full tariff list.
 */
class TariffInfo(
    tariff: Tariff?,
    groups: List<TariffGroup>,
    @JvmField val externalLink: ExternalLink?,
    @JvmField val footerLink: ExternalLink?,
    @JvmField val showOverviewButton: Boolean,
    @JvmField val tariffListMode: MainConfig.TariffListMode,
    @JvmField val hint: String? = null,
) : TariffResult(tariff, groups) {
    val secondaryLink: ExternalLink? get() = externalLink

    /** Whether the fares show in the box beside the links (there is a full list to open). */
    val secondaryButton: Boolean get() = footerLink != null

    val showNoTariffsHint: Boolean get() = tariff != null
}

/** One fare of a tariff box: the fare set and fare name, its description and price. */
class TariffEntry(@JvmField val name: String, @JvmField val description: String?, @JvmField val price: Price?)
