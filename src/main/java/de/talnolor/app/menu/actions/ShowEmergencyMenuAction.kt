package de.talnolor.app.menu.actions

import de.talnolor.android.R

/** Options-menu entry that opens the emergency contacts. */
class ShowEmergencyMenuAction(callback: Runnable) :
    SimpleMenuAction(callback, R.string.haf_nav_title_emergency)
