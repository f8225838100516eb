package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * The fare of a connection or location: its lowest price and flags, and the fare sets the server
 * offers for it (each a ticket kind with its fares).
 */
@Serializable
class Tariff @JvmOverloads constructor(
    @JvmField val price: Price?,
    @JvmField val flags: Int = 0,
    @JvmField val fareSets: List<TariffFareSet> = emptyList(),
    @JvmField val variants: List<TariffVariant> = emptyList(),
    @JvmField val externalLink: TariffExternalLink? = null,
)

/** A ticket kind (single ticket, day ticket, ...) with its fares. */
@Serializable
class TariffFareSet(@JvmField val name: String, @JvmField val description: String? = null, @JvmField val fares: List<TariffFare> = emptyList()) {
    /** The fares under the name the filter set-up reads them by. */
    val entries: List<TariffFare> get() = fares
}

/**
 * One fare of a fare set: its name, price and the filter options it belongs to (category to
 * option, e.g. TRAVELLER to ADULT), which the tariff list's filters select by; its page and the
 * page about its content (where and how it is valid).
 */
@Serializable
class TariffFare(
    @JvmField val name: String,
    @JvmField val description: String? = null,
    @JvmField val price: Price? = null,
    @JvmField val options: Map<String, String> = emptyMap(),
    @JvmField val externalLink: TariffExternalLink? = null,
    @JvmField val contentLink: TariffExternalLink? = null,
)

/** A variant of a tariff search (another way of travel the fares can be asked for); key null: the one shown. */
@Serializable
class TariffVariant(@JvmField val key: String?, @JvmField val name: String) {
    override fun toString(): String = name
}
