/*
 * Handles a profile result by clearing the fragment's selected profile and activating the returned
 * profile ID.
 */
package talnolor

import android.os.Bundle

internal class ProfileResultListener(
    private val fragment: ProfileFragment
) : ResultListener {
    override fun onProfileResult(result: Bundle, requestId: String) {
        // getString returns null when the key is absent, and that null is passed to
        // setActiveProfile.
        val profileId = result.getString("de.talnolor.fragmentresults.profiles.ID")
        fragment.selectedProfile = null
        ProfileManager.getInstance().setActiveProfile(profileId)
    }
}
