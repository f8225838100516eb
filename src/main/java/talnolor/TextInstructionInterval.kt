package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Instructions belonging to an interval.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITextInstructionInterval")
public class HCITextInstructionInterval(

		val endIndex : Int, 

		val startIndex : Int, 

		val textInstructionX : Int
)
