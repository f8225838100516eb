package de.talnolor.android

import android.app.Dialog
import androidx.activity.ComponentActivity
import talnolor.ActivityHost

/**
 * A dialog that offers a connection; its details open from it (ConnectionDetailsTask kind 0) on
 * [host], for [activity], and then [dialog] closes.
 */
class ConnectionDialog(
    @JvmField val host: ActivityHost,
    @JvmField val activity: ComponentActivity?,
    @JvmField val dialog: Dialog
)
