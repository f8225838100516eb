/*
 * Reports work as constrained while the network is disconnected or not validated, and applies only
 * to work whose spec requires the CONNECTED network type.
 */
package talnolor

import androidx.work.impl.model.WorkSpec

/**
 * [ConstraintController] for work that requires a connected network.
 */
class NetworkConstraintController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED
    }

    override fun isConstrained(value: NetworkState): Boolean {
        return !value.isConnected || !value.isValidated
    }
}
