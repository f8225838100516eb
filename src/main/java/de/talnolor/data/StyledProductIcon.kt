package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * The signet of a product: the key of its icon resource, its text, colours (ARGB, 0 = not set),
 * a background resource or shape, and its drawing order on the map.
 */
@Serializable
data class StyledProductIcon(
    @JvmField val productKey: String? = null,
    @JvmField val text: String? = null,
    @JvmField val foregroundColor: Int = 0,
    @JvmField val backgroundColor: Int = 0,
    @JvmField val borderColor: Int = 0,
    @JvmField val textColor: Int = 0,
    @JvmField val backgroundResourceKey: String? = null,
    @JvmField val shape: ShapeType? = null,
    @JvmField val zIndex: Float = 0f
)
