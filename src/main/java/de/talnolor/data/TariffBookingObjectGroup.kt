/*
 * A tree of booking groups in which each group nests further groups and object lists; omitted
 * fields decode to empty lists, false or null.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class TariffBookingObjectGroup(
        val bookingObjectGroups: List<TariffBookingObjectGroup> = ArrayList(),
        val bookingObjectList: List<TariffBookingObjectList> = ArrayList(),
        val description: List<String> = ArrayList(),
        val alt: Boolean = false,
        val path: String? = null
)
