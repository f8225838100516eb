/*
 * Builds a ConstraintState snapshot of the active network: connected and not-roaming come from
 * NetworkInfo, validated from the network's capabilities, and metered from a helper, and the four
 * flags are passed in that order.
 */
package talnolor

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Utility class for reading the state of the active network of the device.
 */
object NetworkStateReader {
    @JvmField
    val TAG: String = Logger.tagWithPrefix("NetworkStateTracker")

    @JvmStatic
    fun getNetworkState(connectivityManager: ConnectivityManager): ConstraintState {
        val activeNetworkInfo = connectivityManager.getActiveNetworkInfo()
        val isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected
        // Stays false when no capabilities are found or reading them throws SecurityException, so
        // a permission problem reads as unvalidated instead of failing the call.
        var isValidated = false
        try {
            val capabilities = NetworkCapabilitiesHelper.getCapabilities(
                connectivityManager,
                ActiveNetworkHelper.getActiveNetwork(connectivityManager)
            )
            if (capabilities != null) {
                isValidated = NetworkCapabilitiesHelper.hasCapability(
                    capabilities,
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                )
            }
        } catch (securityException: SecurityException) {
            // SecurityException can be thrown from ConnectivityManager#getNetworkCapabilities
            Logger.get().error(TAG, "Unable to validate active network", securityException)
        }
        val isMetered = MeteredNetworkHelper.isActiveNetworkMetered(connectivityManager)
        // With no active network info, both isConnected and isNotRoaming are false.
        val isNotRoaming =
            activeNetworkInfo != null && !activeNetworkInfo.isRoaming
        return ConstraintState(
            isConnected, isValidated,
            isMetered, isNotRoaming
        )
    }
}
