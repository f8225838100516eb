/*
 * Serializable model with three fields, each defaulting, so missing keys decode to UNDEF or U.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCILocationMCPModality")
public class LocationModality(
  val placeType: PlaceType = PlaceType.UNDEF,
  val transportMode: TransportMode = TransportMode.UNDEF,
  val usageType: UsageType = UsageType.U,
)
