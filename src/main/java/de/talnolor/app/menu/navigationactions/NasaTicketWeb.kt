/*
 * Menu entry tagged nasa_wvticketing that returns a new NasaTicketWebScreen per call; it shares
 * the tickets title and icon with TicketShop and TicketWeb.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R

import talnolor.BaseFragment
import talnolor.NasaTicketWebScreen

object NasaTicketWeb : DefaultStackNavigationAction(
        "nasa_wvticketing",
        R.string.haf_nav_title_tickets,
        R.drawable.haf_menu_tickets
) {

    override fun createScreen(activity: FragmentActivity): BaseFragment {
        return NasaTicketWebScreen()
    }
}
