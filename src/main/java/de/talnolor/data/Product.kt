package de.talnolor.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A transport product (line): its names, class bit, operator and signet.
 */
@Serializable
class Product(
    @JvmField val name: String? = null,
    @JvmField val productClass: Int = 0,
    @JvmField val number: String? = null,
    @JvmField val productId: String? = null,
    @JvmField val display: Display = Display(),
    @JvmField val operator: Operator? = null,
    @JvmField val icon: StyledProductIcon? = null,
    /** Notices about the line (e.g. its status), not stored. */
    @Transient @JvmField val messages: List<Message> = emptyList()
) {
    /** The name to show: the long display name, else the name. */
    val displayName: String?
        get() = display.longName ?: name

    val productIcon: StyledProductIcon?
        get() = icon

    @Serializable
    class Display(@JvmField val shortName: String? = null, @JvmField val longName: String? = null)

    @Serializable
    class Operator(@JvmField val name: String? = null, @JvmField val url: String? = null)
}
