/*
 * WorkManager constraint controller that applies only to work specs requiring the NOT_ROAMING
 * network type; it holds that work back until the tracked network is connected and not roaming.
 */
package talnolor

import androidx.work.impl.model.WorkSpec

class NotRoamingConstraintController(tracker: ConstraintTracker) :
    ConstraintController<NetworkState>(tracker) {
    override fun hasConstraint(workSpec: WorkSpec) =
        workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING

    // Constrained while the network is disconnected or roaming
    override fun isConstrained(value: NetworkState) =
        !value.isConnected || !value.isNotRoaming

    companion object {
        private val TAG: String = WorkLogger.tagWithPrefix("NetworkNotRoamingCtrlr")
    }
}
