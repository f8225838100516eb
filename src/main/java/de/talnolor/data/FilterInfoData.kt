package de.talnolor.data

/** A ticket product with the tariff filter values (e.g. zones, traveller class) it is bought with. */
data class FilterInfoData(
    val productId: String?,
    val name: String?,
    val values: Map<String, String>
)
