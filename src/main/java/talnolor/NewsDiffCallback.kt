/*
 * Matches news rows by channel id and redraws a row when any data-class field differs, such as the
 * unread count.
 */
package talnolor

import androidx.recyclerview.widget.DiffUtil

class NewsDiffCallback : DiffUtil.ItemCallback<NewsFeedContent>() {
    override fun areItemsTheSame(oldItem: NewsFeedContent, newItem: NewsFeedContent): Boolean =
        oldItem.channel.id == newItem.channel.id

    override fun areContentsTheSame(oldItem: NewsFeedContent, newItem: NewsFeedContent): Boolean = oldItem == newItem
}
