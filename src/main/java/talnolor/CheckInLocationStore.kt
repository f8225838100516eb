/*
 * Serializable request with a check-in flag, location and user ids, plus an optional coordinate
 * and date that default to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_CheckInLocationStore")
class CheckInLocationStore(
  val checkIn: Boolean,
  val lid: String,
  val uId: String,
  val uPos: HciCoord? = null,
  val date: String? = null,
) : BaseModel() {
}
