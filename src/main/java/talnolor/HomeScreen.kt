package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.home.view.HomeModuleMapView
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.home.view.LocationResultListener
import de.talnolor.positioning.CurrentPosition
import kotlinx.coroutines.launch

/**
 * The Home stack's screen: the home modules one below the other in [R.id.home_module_container]: the map, the
 * one-field search, the active connection and the news.
 */
class HomeScreen : BaseScreenFragment() {

    init {
        setTitle(R.string.haf_nav_title_home)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_home, container, false).apply {
            val modules = requireViewById<ViewGroup>(R.id.home_module_container)
            val activity = requireActivity()
            modules.addView(HomeModuleMapView(activity).also {
                it.activity = activity
                it.mapHolder = provideTalnolorViewNavigation()
            })
            val search = inflater.inflate(R.layout.haf_view_home_module_onefield_search, modules, false)
            modules.addView(search)
            HomeModuleOneFieldSearchController(activity, search, this@HomeScreen)
            modules.addView(HomeModuleActiveConnectionView(activity))
            modules.addView(HomeModuleRssView(activity, provideTalnolorViewNavigation()))
        }

    /** The map modules show their map; the modules that want the device's position get each one found. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val modules = view.requireViewById<ViewGroup>(R.id.home_module_container).children
        modules.filterIsInstance<MapFragmentHost>().forEach { it.showMapFragment(childFragmentManager, viewLifecycleOwner) }
        viewLifecycleOwner.lifecycleScope.launch {
            CurrentPosition.request(requireContext()).collect { position ->
                modules.filterIsInstance<LocationResultListener>()
                    .forEach { it.onLocationResult(position, LocationResultListener.Result.FOUND, false) }
            }
        }
    }

    /** The active connection may have changed while the screen was away. */
    override fun onResume() {
        super.onResume()
        requireView().requireViewById<ViewGroup>(R.id.home_module_container).children
            .filterIsInstance<RefreshableView>().forEach { it.refreshActiveConnection() }
    }
}
