package de.talnolor.utils

import android.Manifest
import android.content.Context
import talnolor.RecordStore

/** The contacts permission of the location search's contact suggestions. */
object ContactPermissionUtils {
    private const val STORE = "locationsearchscreenstore"
    private const val DISMISSED = "contactpermissiondismissed"

    @JvmStatic
    fun needsContactPermission(context: Context): Boolean = !AppUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)

    /** Whether the notice asking for it may show (the user has not dismissed it). */
    @JvmStatic
    fun shouldShowContactPermissionView(): Boolean = !RecordStore.getMap(STORE).contains(DISMISSED)

    @JvmStatic
    fun setContactPermissionViewDismissed() = RecordStore.getMap(STORE).put(DISMISSED, "1")
}
