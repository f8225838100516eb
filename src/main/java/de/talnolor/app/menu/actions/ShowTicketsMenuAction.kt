package de.talnolor.app.menu.actions

import android.app.Activity
import android.content.Intent
import de.talnolor.android.R

/** Options-menu entry that opens the user's tickets (the ticket_shop stack, routed like any stack intent to the running activity). */
class ShowTicketsMenuAction(activity: Activity) : SimpleMenuAction(
    ShowTicketsCallback(activity), R.string.haf_nav_title_tickets, R.drawable.haf_menu_tickets
) {
    /** Key of this entry's tooltip in haf_tooltips_keys. */
    val tooltipKey: String = "tickets"

    private class ShowTicketsCallback(private val activity: Activity) : Runnable {
        override fun run() {
            activity.startActivity(
                Intent("ACTION_SHOW_STACK", null, activity, activity.javaClass)
                    .putExtra("EXTRA_STACK", "ticket_shop")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
    }
}
