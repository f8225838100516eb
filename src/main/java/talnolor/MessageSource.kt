package talnolor

import de.talnolor.data.FooterItem

/** Messages of a list together with the items its footer shows. */
interface MessageSource : MessageList, FooterItem {
    fun getFooterItems(): List<@JvmWildcard FooterItem>
}

/** The message a group's configuration shows below its connections. */
class FooterMessage : FooterItem
