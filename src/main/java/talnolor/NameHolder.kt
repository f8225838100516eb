/*
 * A serializable holder for one optional name, stored under the fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: A name.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCINamed")
class NameHolder {
    @SerialName("name")
    var name: String? = null
}
