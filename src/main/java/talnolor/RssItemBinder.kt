/*
 * Binds one RSS news item into a row view and touches only the child views the layout actually
 * has. The image slot shows the cached drawable; otherwise it shows the default drawable while a
 * load is requested from the repository. An unread badge appears for unvisited items, and the
 * title and description are turned from HTML into plain text.
 */
package talnolor

import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.data.rss.RssRepository

fun View.bindNewsItem(item: RssItem, defaultImage: Drawable?) {
    val newsItemImage = findViewById<ImageView>(R.id.news_item_image)
    if (newsItemImage != null) {
        // A loaded image with no content gets the missing-image background; any other state gets
        // the regular background.
        if (item.image?.isLoaded()  == true && item.image?.content == null) {
            newsItemImage.setBackgroundResource(R.color.online_image_background_missing)
            newsItemImage.setImageDrawable(null)
        } else {
            // image not defined, maybe in a few moments
            newsItemImage.setBackgroundResource(R.color.online_image_background)
        }
        var image: Drawable? = defaultImage
        val cachedImage = item.image?.toDrawable()
        // A load is requested whenever there is no image or it gives no drawable, including the
        // loaded-but-empty case. Meanwhile defaultImage is shown, and it may be null.
        if (item.image == null || cachedImage == null) {
            RssRepository.instance.loadImage(newsItemImage.context, item)
        } else {
            image = cachedImage
        }
        newsItemImage.setImageDrawable(image)
    }
    val newMessagesBadge = findViewById<TextView>(R.id.new_messages_badge)
    if (newMessagesBadge != null) {
        val isUnread = !item.isVisited()
        if (isUnread) {
            newMessagesBadge.setBackgroundResource(R.drawable.haf_ic_push_badge_unread)
            newMessagesBadge.setText(R.string.haf_push_badge_text)
            newMessagesBadge.contentDescription = newMessagesBadge.context.getString(R.string.haf_descr_push_new_messages_available)
        }
        // Visibility is set in both cases so a reused row drops a badge left from an unread item.
        // Background, text and description are set only when the item is unread.
        newMessagesBadge.visibility = if (isUnread) View.VISIBLE else View.GONE
    }

    // Html.fromHtml(...).toString() drops the markup and keeps only the text.
    findViewById<TextView>(R.id.text_title_lines)?.text = Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY).toString()

    findViewById<TextView>(R.id.news_item_published)?.apply {
        text = item.formatPublishDate(context)
    }

    findViewById<TextView>(R.id.news_item_description)?.text = Html.fromHtml(item.description, Html.FROM_HTML_MODE_LEGACY).toString()
}
