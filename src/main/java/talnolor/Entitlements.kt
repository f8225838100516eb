package talnolor

import de.talnolor.ticketing.EntitlementStatus
import kotlinx.serialization.Serializable

/** The ticket entitlements the remote entitlement storage holds for a device or user. */
@Serializable
data class Entitlements(val items: List<Entitlement>? = null) {

    /** One entitlement: a bought ticket with its validity (ISO-8601 times) and its option links. */
    @Serializable
    data class Entitlement(
        val id: String,
        val name: String? = null,
        val info: String? = null,
        val price: String? = null,
        val loadURL: String? = null,
        val purchasedAt: String? = null,
        val validFrom: String? = null,
        val validUntil: String? = null,
        val entitlementStatus: EntitlementStatus? = null,
        val bookingId: String? = null,
        val options: Map<String, String> = emptyMap()
    )
}
