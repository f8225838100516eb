/*
 * A serializable id with an optional type that defaults to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIGlobalId")
public class GlobalId(
	val id: String,
	val type: String? = null
)

