/*
 * Serializable enum of share-location action codes whose toString returns the code rather than the
 * constant name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIShareLocationAction")
enum class ShareLocationAction(val code: String) {
    CON("CON"), MAP("MAP"), SRV("SRV"), STB("STB");

    override fun toString(): String = code
}
