/*
 * Decides whether WorkManager work that needs an unmetered network must wait. hasConstraint
 * selects work requiring UNMETERED, or TEMPORARILY_UNMETERED on SDK 30 and up. isConstrained holds
 * that work back while the network is disconnected or metered.
 */
package talnolor

import android.os.Build
import androidx.work.impl.model.WorkSpec

internal class UnmeteredConstraintController constructor(
    tracker: ConstraintTracker<NetworkState>
) :
    ConstraintController<NetworkState>(tracker) {
    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        val type = workSpec.constraints.requiredNetworkType
        return type == NetworkType.UNMETERED ||
                Build.VERSION.SDK_INT >= 30 && type == NetworkType.TEMPORARILY_UNMETERED
    }

    override fun isConstrained(value: NetworkState): Boolean {
        return !value.isConnected || value.isMetered
    }
}
