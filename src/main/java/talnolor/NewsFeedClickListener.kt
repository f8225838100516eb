package talnolor

import android.view.View

/** Kind 1: a tap on a channel row of the news overview opens the channel's feed. */
class NewsFeedClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val holder = target as NewsFeedAdapter.NewsFeedViewHolder
                val channel = holder.newsFeedView.channel ?: return
                holder.talnolorViewNavigation.showFragment(NewsFeedScreen.newInstance(channel.id), 7)
            }
        }
    }
}
