package de.talnolor.ticketing

import kotlinx.serialization.Serializable

/** The state of a ticket entitlement as the remote entitlement storage reports it. */
@Serializable
enum class EntitlementStatus {
    VALID,
    EXPIRED,
    CANCELLED
}
