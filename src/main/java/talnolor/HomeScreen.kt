package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import de.talnolor.android.R
import de.talnolor.home.view.HomeModuleActiveConnectionView

/** The Home stack's screen: the home modules one below the other in [R.id.home_module_container]. */
class HomeScreen : BaseScreenFragment() {

    init {
        setTitle(R.string.haf_nav_title_home)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_home, container, false).apply {
            requireViewById<ViewGroup>(R.id.home_module_container).addView(HomeModuleActiveConnectionView(requireActivity()))
        }

    /** The active connection may have changed while the screen was away. */
    override fun onResume() {
        super.onResume()
        requireView().requireViewById<ViewGroup>(R.id.home_module_container).children
            .filterIsInstance<RefreshableView>().forEach { it.refreshActiveConnection() }
    }
}
