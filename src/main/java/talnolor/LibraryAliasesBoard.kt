package talnolor

/** The back handler a screen enables while it has something to close (androidx). */
typealias BackPressCallback = androidx.activity.OnBackPressedCallback
