package talnolor

import android.content.Context

/** Brings the stored tickets up to date with the remote entitlement storage (for the ticket shop page). */
class EntitlementService(context: Context) {
    private val synchronizer = EntitlementSynchronizer(context.applicationContext)

    suspend fun sync(): Result<Unit> = synchronizer.synchronize()
}
