/*
 * Lists the network maps chosen by a configuration filter key and starts their downloads through a
 * service. The screen binds to that service in onStart and unbinds in onStop. Once connected, it
 * registers itself as the service's listener. The connection, onResume and each listener callback
 * all rebuild the whole list through refresh. A row's button is enabled only when the map is
 * missing, the arguments allow downloads and the service doesn't already hold the map as pending.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import de.talnolor.android.R
import de.talnolor.maps.NetworkMapService

/**
 * The list of network maps: each row shows a map's title and whether it is on the device. While it is
 * on view it listens to the download service and shows each download's end (or failure) at once.
 */
class NetworkMapsScreen : BaseScreenFragment(), NetworkMapService.MapServiceListener {
    private var list: LinearLayout? = null
    private var service: NetworkMapService? = null
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of another type leaves service null, and the rows then count no download as
            // pending.
            service = (binder as? NetworkMapService.LocalBinder)?.service?.also { it.listeners.add(this@NetworkMapsScreen) }
            // The rows are rebuilt on connect because the service's pending maps only become known
            // now.
            refresh()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    init {
        setTitle(R.string.haf_nav_title_network_map)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        list = content
        return ScrollView(requireContext()).apply { addView(content) }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onStart() {
        super.onStart()
        requireContext().bindService(Intent().setClassName(requireContext(), SERVICE), connection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // The listener is removed before unbinding so the service no longer calls back into a
        // stopped screen. Clearing service also makes refresh stop reading its pending maps.
        service?.listeners?.remove(this)
        service = null
        requireContext().unbindService(connection)
    }

    override fun onError(error: RequestError) = refresh()

    override fun onPendingUpdated(pendingMaps: LinkedHashMap<String, Any>) = refresh()

    override fun onMapFinished(mapName: String) = refresh()

    /** Fills the list anew from the configured maps. */
    fun refresh() {
        // refresh returns without effect while no view has been made.
        val list = list ?: return
        list.removeAllViews()
        // The maps are read again from the raw resource and configuration on each refresh, so
        // readiness reflects the files present at that moment.
        val maps = NetworkMap.load(requireContext(), requireArguments().getString(ARG_FILTER_KEY, ""))
        if (maps.isEmpty()) {
            list.addView(TextView(requireContext()).apply { setText(R.string.haf_networkmap_empty) })
        }
        for (map in maps) {
            list.addView(LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                tag = map.name
                addView(TextView(context).apply {
                    text = map.title
                    // Only a map whose image file exists opens the viewer when its title is
                    // tapped.
                    if (map.isReady) setOnClickListener { FragmentNavigator.get(this@NetworkMapsScreen).showFragment(NetworkMapViewScreen.newInstance(map), 7) }
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(Button(context).apply {
                    setText(if (map.isReady) R.string.haf_networkmap_downloaded else R.string.haf_networkmap_download)
                    // Example: a missing map whose id is among the service's pending maps gets a
                    // disabled button. With no service bound, the pending check is false and the
                    // button stays enabled if downloads are allowed.
                    isEnabled = !map.isReady && requireArguments().getBoolean(ARG_DOWNLOADABLE) && service?.pendingMaps?.containsKey(map.id) != true
                    setOnClickListener {
                        // The button is disabled at once so that further taps can't send the same
                        // start request again before the next refresh.
                        isEnabled = false
                        requireContext().startService(Intent().setClassName(requireContext(), SERVICE).putExtra(EXTRA_MAP_NAME, map.name))
                    }
                })
            })
        }
    }

    companion object {
        const val ARG_FILTER_KEY = "de.talnolor.networkmaps.FILTER_KEY"
        const val ARG_DOWNLOADABLE = "de.talnolor.networkmaps.DOWNLOADABLE"

        /** The service that downloads the maps, and its start intent's extra: the map's name. */
        const val SERVICE = "de.talnolor.maps.NetworkMapService"
        const val EXTRA_MAP_NAME = "de.talnolor.maps.EXTRA_MAP_NAME"

        @JvmStatic
        fun newInstance(filterKey: String, downloadable: Boolean): NetworkMapsScreen = NetworkMapsScreen().apply {
            arguments = Bundle().apply {
                putString(ARG_FILTER_KEY, filterKey)
                putBoolean(ARG_DOWNLOADABLE, downloadable)
            }
        }
    }
}
