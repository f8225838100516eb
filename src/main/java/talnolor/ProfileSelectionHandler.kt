/*
 * Applies a newly chosen profile to the connection request of a ProfileSelectionScreen and
 * refreshes the profile button's summary. Only a changed profile rebuilds the request and updates
 * the params store and selectedProfile; the summary is set on every call.
 */
package talnolor

import android.text.TextUtils
import de.talnolor.android.R
import de.talnolor.ui.view.ComplexButton

class ProfileSelectionHandler(val target: ProfileSelectionScreen) : Function1<Profile?, Unit> {
    override fun invoke(newProfile: Profile?) {
        val oldProfile = target.selectedProfile
        // A change means null to non-null, or any new value that EqualityUtils does not treat as
        // equal to the old one.
        if (if (oldProfile == null) newProfile != null else !EqualityUtils.areEqual(oldProfile, newProfile)) {
            val currentParams: ConnectionRequest = target.currentRequestParams()
            val newParams: ConnectionRequest
            if (newProfile != null) {
                newParams = ConnectionRequest(newProfile.id)
                newParams.origin = currentParams.origin
                newParams.destination = currentParams.destination
                newParams.setTime(currentParams.time, false)
                newParams.flag = currentParams.flag
                newParams.initVias(currentParams.viaLocations)
                // Via indexes are copied position by position, matching the via locations passed
                // to initVias.
                for (i in currentParams.viaLocations.indices) {
                    val viaIndex: Int = currentParams.viaIndexes[i]
                    newParams.viaIndexes[i] = viaIndex
                }
            } else {
                // Without a profile, only origin, destination, time and flag carry over, so the
                // vias are dropped.
                newParams = ConnectionRequest(
                    currentParams.origin, currentParams.destination,
                    currentParams.time, currentParams.flag
                )
            }
            target.paramsStore().update(newParams)
            target.selectedProfile = newProfile
        }
        val button: ComplexButton? = target.profileButton
        // null clears the summary, and an empty name shows the no-name string.
        button?.setSummaryText(
            if (newProfile == null) null
            else if (TextUtils.isEmpty(newProfile.name)) target.getString(R.string.haf_option_active_profile_noname)
            else newProfile.name
        )
    }
}
