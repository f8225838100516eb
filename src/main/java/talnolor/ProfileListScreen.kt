/*
 * Builds the profile list in code as a scrollable column: a name field, a save button, then one
 * row per saved profile. Saving and tapping a row both end in pick, which sends the profile's id
 * as a fragment result and leaves the screen.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager

/**
 * The options profiles (ProfileManager), opened from the options screen's profile button: the
 * current request's options are saved under a name; a tapped profile goes back to the options
 * screen as its pick (under [KEY_RESULT]).
 */
class ProfileListScreen : BaseScreenFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_option_profiles)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rows = LinearLayout(requireContext())
        rows.orientation = LinearLayout.VERTICAL
        val name = EditText(requireContext()).apply { setHint(R.string.haf_option_profile_name) }
        rows.addView(name)
        rows.addView(Button(requireContext()).apply {
            setText(R.string.haf_option_profile_save)
            // Saving stores the current request's options under the typed name (an empty name is
            // kept as is) and picks the new profile at once, so the screen closes.
            setOnClickListener { pick(ProfileManager.getInstance().saveProfile(name.text.toString(), RequestParams.current())) }
        })
        // The rows come from getProfiles once, when the view is built.
        for (profile in ProfileManager.getInstance().getProfiles()) {
            rows.addView(TextView(requireContext()).apply {
                // A profile saved with an empty name shows the no-name text instead.
                text = profile.name.ifEmpty { getString(R.string.haf_option_active_profile_noname) }
                setOnClickListener { pick(profile) }
            })
        }
        return ScrollView(requireContext()).apply { addView(rows) }
    }

    private fun pick(profile: Profile) {
        // Only the id goes back, under KEY_ID.
        FragmentResultManager.sendResult(bundleOf(KEY_ID to profile.id), KEY_RESULT)
        back()
    }

    companion object {
        const val KEY_RESULT = "de.talnolor.fragmentresults.profiles"
        const val KEY_ID = "de.talnolor.fragmentresults.profiles.ID"
    }
}
