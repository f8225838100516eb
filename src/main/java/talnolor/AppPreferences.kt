package talnolor

import android.content.Context
import android.content.SharedPreferences

/** The app's default preferences (the developer switches such as logging_enabled). */
object AppPreferences {
    @JvmStatic
    fun get(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}
