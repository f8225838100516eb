package de.talnolor.trm

/** Where a campaign is shown: a screen's setting name and the banner place (top, bottom) or a popup. */
enum class TrmBannerPosition {
    CONNECTION_OVERVIEW_TOP,
    CONNECTION_OVERVIEW_BOTTOM,
    CONNECTION_OVERVIEW_POP,
    CONNECTION_DETAILS_TOP,
    CONNECTION_DETAILS_BOTTOM
}
