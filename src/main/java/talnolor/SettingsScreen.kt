package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.ticketing.web.MyAddressesScreenProvider
import kotlinx.coroutines.launch

/** The settings stack's screen: my addresses (the quick destinations), about the app, open-source licences, feedback, the developer settings, the request log and the library versions. */
class SettingsScreen : BaseScreenFragment() {

    init {
        setTitle(R.string.haf_nav_title_settings)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_settings, container, false)
        view.requireViewById<View>(R.id.button_settings_addresses).setOnClickListener {
            lifecycleScope.launch {
                MyAddressesScreenProvider().getValue(requireContext(), null)?.let { provideTalnolorViewNavigation().showScreen(it, null, 7) }
            }
        }
        view.requireViewById<View>(R.id.button_settings_about).setOnClickListener {
            provideTalnolorViewNavigation().showScreen(AppInfoFragment(), null, 7)
        }
        view.requireViewById<View>(R.id.button_settings_licences).setOnClickListener {
            LicenseInfo.showLicenseDialog(requireContext())
        }
        view.requireViewById<View>(R.id.button_settings_feedback).setOnClickListener {
            SmartReviewManager.openFeedback(requireContext())
        }
        view.requireViewById<View>(R.id.button_settings_runtime).setOnClickListener { showTab(RuntimeInfoFragment()) }
        view.requireViewById<View>(R.id.button_settings_logs).setOnClickListener { showTab(LogsFragment()) }
        view.requireViewById<View>(R.id.button_settings_library_versions).setOnClickListener { showTab(LibraryVersionsFragment()) }
        return view
    }

    /** Shows a settings tab (developer settings with the runtime facts, request log, library versions) below the entries. */
    private fun showTab(tab: Fragment) {
        childFragmentManager.beginTransaction().replace(R.id.settings_tab_content, tab).commit()
    }
}
