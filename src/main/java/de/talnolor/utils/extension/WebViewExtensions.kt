package de.talnolor.utils.extension

import android.os.Build
import android.webkit.WebView

/** Lets the page follow the app's dark theme (the web view darkens pages that have no dark style). */
fun WebView.setupDarkmode() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        settings.isAlgorithmicDarkeningAllowed = true
    }
}
