package talnolor

/** A ticket product the shop page hands over (type "product"): its id, name and the tariff filter it was found with. */
data class BookingResult(
    val productId: String? = null,
    val name: String? = null,
    val filter: Map<String, String>? = null
)

/** The tariff filter of a shop product. */
object BookingResultMapper {
    @JvmStatic
    fun map(result: BookingResult): de.talnolor.data.FilterInfoData =
        de.talnolor.data.FilterInfoData(result.productId, result.name, result.filter ?: emptyMap())
}
