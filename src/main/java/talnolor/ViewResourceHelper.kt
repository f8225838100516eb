package talnolor

import android.content.Context

/** Resources of a view, resolved in the view's (themed) [context]. */
class ViewResourceHelper(@JvmField val context: Context)
