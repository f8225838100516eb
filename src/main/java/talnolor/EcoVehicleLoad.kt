/*
 * Serializable load levels 1 to 5 plus an average, each encoded and printed as its label.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIEcoVehicleLoad")
enum class EcoVehicleLoad(val label: String) {
	@SerialName("1") _1("1"),

	@SerialName("2") _2("2"),

	@SerialName("3") _3("3"),

	@SerialName("4") _4("4"),

	@SerialName("5") _5("5"),

	@SerialName("avg") AVG("avg");

	override fun toString(): String = label
}
