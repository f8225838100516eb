/*
 * A serializable link with a required URL and an optional label.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIUrl")
public class HCIUrl(

		val url : String, 

		val label : String? = null
)
