package de.talnolor.data

import kotlinx.serialization.Serializable

/** A link from a tariff or message to external content (a web page), as the server sends it: its text, icon and address. */
@Serializable
class TariffExternalLink(
    @JvmField val text: String? = null,
    @JvmField val iconName: String? = null,
    @JvmField val url: String? = null,
)
