package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R

/** The mobility map stack: stations and mobility offers near by, on the map of the "mobilitymap" configuration. */
object MobilityMap : MapNavigationAction("mobilitymap", R.string.haf_nav_title_mobilitymap, R.drawable.haf_menu_tripmap, "mobilitymap")
