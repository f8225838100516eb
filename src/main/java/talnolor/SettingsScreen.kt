package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R

/** The settings stack's screen: about the app, open-source licences and feedback. */
class SettingsScreen : BaseScreenFragment() {

    init {
        setTitle(R.string.haf_nav_title_settings)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_settings, container, false)
        view.requireViewById<View>(R.id.button_settings_about).setOnClickListener {
            provideTalnolorViewNavigation().showScreen(AppInfoFragment(), null, 7)
        }
        view.requireViewById<View>(R.id.button_settings_licences).setOnClickListener {
            LicenseInfo.showLicenseDialog(requireContext())
        }
        view.requireViewById<View>(R.id.button_settings_feedback).setOnClickListener {
            SmartReviewManager.openFeedback(requireContext())
        }
        return view
    }
}
