/*
 * Finds the navigation XML resource by name at construction and walks it with a pull parser. It
 * collects the provider class name and, in document order, the tag of each action element that has
 * one. Those tags are later added to the provider the base factory creates. The parser is closed
 * even when parsing throws.
 */
package de.talnolor.app.menu.factory

import android.content.Context
import de.talnolor.app.menu.NavigationMenuProvider
import org.xmlpull.v1.XmlPullParser
import talnolor.BaseMenuFactory

/**
 * Reads a navigation menu from the app's resource res/xml/haf_navigation_<name>.xml:
 * `<navigation-menu provider="class">` with one `<action tag="..."/>` an entry.
 */
class XmlBasedMenuFactory(context: Context, name: String) : BaseMenuFactory(context) {
    @JvmField var menuProviderClassName: String? = null
    @JvmField val tags: ArrayList<String> = ArrayList()

    init {
        // getIdentifier gives 0 when no such resource exists, and getXml then throws.
        val resId = context.resources.getIdentifier("haf_navigation_$name", "xml", context.packageName)
        val parser = context.resources.getXml(resId)
        try {
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "navigation-menu" -> menuProviderClassName = parser.getAttributeValue(null, "provider")
                        "action" -> parser.getAttributeValue(null, "tag")?.let { tags.add(it) }
                    }
                }
                event = parser.next()
            }
        } finally {
            parser.close()
        }
    }

    override fun createNavigationMenuProvider(): NavigationMenuProvider =
        super.createNavigationMenuProvider().also { it.tags.addAll(tags) }
}
