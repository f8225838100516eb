package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * The signet of a product: its text, colours (ARGB, 0 = not set), drawing order and the name of
 * an icon resource.
 */
@Serializable
data class StyledProductIcon(
    @JvmField val text: String? = null,
    @JvmField val textColor: Int = 0,
    @JvmField val backgroundColor: Int = 0,
    @JvmField val borderColor: Int = 0,
    @JvmField val zIndex: Float = 0f,
    @JvmField val resourceName: String? = null
)
