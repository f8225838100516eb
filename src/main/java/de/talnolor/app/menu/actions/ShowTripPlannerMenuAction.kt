package de.talnolor.app.menu.actions

import de.talnolor.android.R

/** Options-menu entry, shown on My train, that goes back to the trip planner. */
class ShowTripPlannerMenuAction(callback: Runnable) :
    SimpleMenuAction(callback, R.string.haf_nav_title_planner, R.drawable.haf_menu_planner)
