/*
 * Tickets menu entry that hands off to a ticketing service found through ServiceLocator instead of
 * building a screen: with ServiceLocator.isEnabled(2) it calls TicketProvider.showTickets,
 * otherwise with isEnabled(3) it opens the TicketEosConnector tickets screen. The stack path
 * through populate and the direct path through execute both end in this same execute logic.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity

import de.talnolor.android.R
import de.talnolor.ticketing.TicketEosConnector

import talnolor.ActivityHost
import talnolor.AppConfig
import talnolor.TalnolorViewNavigator
import talnolor.ServiceLocator
import talnolor.StackNavigable
import talnolor.TicketProvider

object TicketShop : DefaultNavigationAction(
        "ticket_shop",
        R.string.haf_nav_title_tickets,
        R.drawable.haf_menu_tickets
), StackNavigable {

    override fun populate(activity: FragmentActivity, screenNavigation: TalnolorViewNavigator) {
        // The navigator is passed where an ActivityHost is expected, so populate reuses execute
        // and never fills a view itself.
        this.execute(activity, screenNavigation)
    }

    override fun execute(activity: ComponentActivity, screenNavigation: ActivityHost) {
        // Check 2 wins over check 3; if neither is enabled, or getService returns null for the
        // chosen service, the call does nothing.
        if (ServiceLocator.isEnabled(2)) {
            val ticketProvider: TicketProvider? = ServiceLocator.getService(TicketProvider::class.java)
            if (ticketProvider != null) {
                AppConfig.instance.getInt("TICKETS_SHOW_SCREEN", 1)
                ticketProvider.showTickets()
            }
        } else  if (ServiceLocator.isEnabled(3)) {
            val ticketEosConnector: TicketEosConnector? =
                ServiceLocator.getService(TicketEosConnector::class.java)
            if (ticketEosConnector != null) {
                // Which screen opens comes from TICKETS_SHOW_SCREEN, defaulting to 1.
                ticketEosConnector.showTicketsScreen(
                    activity,
                    AppConfig.instance.getInt("TICKETS_SHOW_SCREEN", 1)
                )
            }
        }
    }
}
