/*
 * Serializable enum of four codes; each serial name, constructor value and toString result are the
 * same string.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIAntiViaStatus")
public enum class AntiViaStatus(val value: String) {
  @SerialName("NCAVM")
  NCAVM("NCAVM"),
  @SerialName("NCAVO")
  NCAVO("NCAVO"),
  @SerialName("NPAVM")
  NPAVM("NPAVM"),
  @SerialName("NPAVO")
  NPAVO("NPAVO");

  /**
   * Printing a constant yields its code string.
   */
  public override fun toString(): String = this.value
}
