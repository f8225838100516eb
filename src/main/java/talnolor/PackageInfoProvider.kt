package talnolor

import android.content.Context

/** The application's package (its context), whose package manager gives the app's version. */
class PackageInfoProvider private constructor(val context: Context) {
    companion object {
        @JvmStatic
        fun get(context: Context): PackageInfoProvider = PackageInfoProvider(context.applicationContext ?: context)
    }
}
