package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI model: A product bit mask.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIProducts")
class ProductsHolder {
    @SerialName("products")
    var _products: Int? = null
}
