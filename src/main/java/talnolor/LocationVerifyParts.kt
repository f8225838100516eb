package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.positioning.showGpsOffDialog
import de.talnolor.ui.view.LocationView

/** The locations a [LocationVerifyFragment] offers to pick from. */
class LocationVerifyAdapter(private val context: Context?, private val showFavoriteButtons: Boolean) : BaseAdapter() {
    var locations: List<Location> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount() = locations.size

    override fun getItem(position: Int): Location = locations[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? LocationView ?: LocationView(parent.context)
        view.setViewModel(LocationViewModel(getItem(position), context ?: parent.context, showFavoriteButtons))
        return view
    }
}

/** Kind 1: shows [locations] in the verify list. */
class AdapterUpdateTask(private val kind: Int, private val adapter: LocationVerifyAdapter?, private val locations: List<Location>?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> adapter?.locations = locations ?: emptyList()
        }
    }
}

/** Kind 1 (the search failed) and 2 (no position for the nearby stops): shows [text] in the verify screen's empty view. */
class ErrorTextTask(private val kind: Int, private val owner: LocationVerifyFragment, private val text: CharSequence?) : Runnable {
    override fun run() {
        when (kind) {
            1, 2 -> owner.emptyView?.findViewById<TextView>(R.id.text_verify_empty)?.text = text
        }
    }
}

/** The device's location is switched off: with [showSettings], the dialog that offers the location settings. */
class FragmentRunnable(private val owner: Fragment, private val showSettings: Boolean) : Runnable {
    override fun run() {
        if (showSettings && owner.isAdded) owner.requireContext().showGpsOffDialog()
    }
}

/** A pick in the verify list goes back to the caller. */
class ItemClickListener(private val owner: LocationVerifyFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val location = owner.adapter?.getItem(position) ?: return
        FragmentNavigator.of(owner).goBack()
        owner.sendResult(location, false)
    }
}

/** Going back while the verify screen still locates stops the search (it ends as cancelled). */
class LocatingCallback(private val owner: LocationVerifyFragment) : BaseFragment.Action {
    override fun run(): Boolean {
        owner.locationSearchRequest?.cancel()
        return false
    }
}
