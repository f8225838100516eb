package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * A floor of a building (e.g. of a station), as the floor chooser offers it.
 */
@Serializable
class FloorEntry(val id: String, @JvmField val name: String?) {
    override fun equals(other: Any?): Boolean = other is FloorEntry && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
