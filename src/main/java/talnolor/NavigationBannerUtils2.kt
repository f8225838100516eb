/*
 * Sets the navigation banner's activated state; does nothing when that view is missing or of
 * another type.
 */
package talnolor

import android.view.View
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.navigation.view.NavigationBannerView

fun FragmentActivity.setNavigationBannerActivated(activated: Boolean) {
    val banner = findViewById<View>(R.id.navigation_banner) as? NavigationBannerView
    banner?.setNavigationActivated(activated)
}
