/*
 * Looks up the view's new-channel-messages badge by id on each call, giving null when it is
 * absent.
 */
package talnolor

import android.view.View
import de.talnolor.android.R
import de.talnolor.ui.news.view.NewsFeedView

class BadgeViewProvider(val view: NewsFeedView) : () -> View? {
    override fun invoke() = view.findViewById<View?>(R.id.new_channel_messages_badge)
}
