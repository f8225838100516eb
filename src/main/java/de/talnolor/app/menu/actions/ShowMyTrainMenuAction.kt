package de.talnolor.app.menu.actions

import de.talnolor.android.R

/** Options-menu entry that opens My train. */
class ShowMyTrainMenuAction(callback: Runnable) :
    SimpleMenuAction(callback, R.string.haf_nav_title_mytrain, R.drawable.haf_menu_mytrain)
