package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *  A change with its text and optional durations.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIChange")
public class HCIChange(

		@SerialName("txt")
		val text : String, 

		@SerialName("durFS")
		val durationFs : ChangeDuration? = null, 

		@SerialName("durS")
		val durationS : String? = null
)
