package de.talnolor.utils

import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.TextView

/** Web content in views: HTML texts with links that open when tapped. */
object WebContentUtils {

    /** Shows [html] as styled text in [view]; its links open when tapped. */
    @JvmStatic
    fun setHtmlText(view: TextView?, html: String?) {
        if (view == null) return
        view.text = if (html == null) null else Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    /** [text] as a link to [url] (HTML-escaped), or just the escaped text when there is no url. */
    @JvmStatic
    fun asHref(text: String, url: String?): String {
        val escaped = TextUtils.htmlEncode(text)
        return if (url.isNullOrEmpty()) escaped else "<a href=\"" + TextUtils.htmlEncode(url) + "\">" + escaped + "</a>"
    }
}
