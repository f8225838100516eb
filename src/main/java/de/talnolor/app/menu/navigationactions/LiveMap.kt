package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R

/** The live map stack: trips running now, on the map of the "livemap" configuration. */
object LiveMap : MapNavigationAction("livemap", R.string.haf_nav_title_livemap, R.drawable.haf_menu_tripmap, "livemap")
