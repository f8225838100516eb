/*
 * The top-level booking result; every field defaults to null, so any of them may be absent.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class TariffBookingResult(
   val bookingObjectGroups: TariffBookingObjectGroup? = null,
   val fareCommon: FareCommon? = null,
   val fareVersion: String? = null
)
