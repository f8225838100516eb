package de.talnolor.app.menu.actions

import de.talnolor.android.R

/** The refresh entry of a screen's menu. */
open class RefreshMenuAction(order: Int, action: Runnable) :
    SimpleMenuAction(action, R.string.haf_refresh, R.drawable.haf_action_refresh, order)
