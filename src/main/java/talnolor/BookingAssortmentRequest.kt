/*
 * Serializable request model for the booking assortment service, carrying optional date, flags and
 * supplier strings that default to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_BookingAssortment")
class BookingAssortmentRequest (
        @JvmField val date: String? = null,
        @JvmField val flags: String? = null,
        @JvmField val supplier: String? = null
): BaseModel()
