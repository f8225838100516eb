/*
 * Opens a link as a view intent. start returns false rather than throwing when no activity can
 * handle it, and bind and unbind do nothing here.
 */
package talnolor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens links in the device's default browser. */
open class DefaultExternalBrowserManager : ExternalBrowserManager {
    override fun bind(context: Context) {
    }

    override fun unbind(context: Context) {
    }

    override fun openUrl(context: Context, url: String): Boolean = start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    protected fun start(context: Context, intent: Intent): Boolean {
        // A null resolve means no installed app handles the intent, so false comes back before
        // startActivity is tried.
        if (intent.resolveActivity(context.packageManager) == null) return false
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
