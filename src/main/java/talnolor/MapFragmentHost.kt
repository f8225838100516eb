package talnolor

import androidx.fragment.app.FragmentManager

/** A view that shows a map screen in its own container, once its host's fragments may be changed. */
interface MapFragmentHost {
    fun showMapFragment(fragmentManager: FragmentManager, owner: s73)
}
