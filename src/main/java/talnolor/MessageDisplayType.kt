/*
 * Serializable enum whose toString returns value, identical to each constant's name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIMessageDisplayType")
public enum class MessageDisplayType(val value: String) {
  COL("COL"),
  EXP("EXP"),
  HIDE("HIDE"),
  U("U");

  override fun toString(): String = value
}
