/*
 * Lazily finds the news feed description TextView inside the captured NewsFeedView.
 */
package talnolor

import android.widget.TextView
import de.talnolor.ui.news.view.NewsFeedView
import kotlin.jvm.internal.Lambda

internal class DescriptionViewProvider(@JvmField val `$view`: NewsFeedView) : Function0<TextView?>, Lambda<TextView?>(0) {
    /**
     * Each call looks the view up again by id and returns null when the view is absent.
     */
    override fun invoke(): TextView? {
        return `$view`.findViewById(de.talnolor.android.R.id.news_feed_view_description)
    }
}
