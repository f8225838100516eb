/*
 * Wraps tariff external links in clickable list items. Both lookup methods resolve a
 * TariffExternalLink through ExternalLinkResolver and return null when there is no link. Only
 * linkFor also attaches the given connection to the resolved link. Each item reads its icon name
 * and text from the resolved link. When clicked, an item opens the link with the provider's
 * activity and navigation host.
 */
package talnolor

import talnolor.Connection2 as Connection
import android.app.Activity
import de.talnolor.data.Location
import de.talnolor.data.TariffExternalLink
import de.talnolor.tariff.ExternalLink

class TariffExternalLinkProvider(private val activity: Activity, private val viewNavigation: ActivityHost) : ExternalLinkSource {
    /**
     * Get an [TariffExternalLinkItem] for a given external link.
     */
    override fun linkFor(tariffLink: TariffExternalLink?, connection: Connection?): TariffExternalLinkItem? {
        if (tariffLink != null) {
            val link = ExternalLinkResolver.resolve(tariffLink, null)
            // The connection is set after resolving, so opening the item later carries it; the
            // connection may itself be null.
            link.connection = connection
            return TariffExternalLinkItem(link)
        }
        return null
    }

    /**
     * Get an [TariffExternalLinkItem] for a given location.
     */
    fun tariffLinkFor(location: Location): TariffExternalLinkItem? {
        // A location with no tariff, or a tariff with no external link, produces no item.
        val externalLink = location.tariff?.externalLink
        return if (externalLink != null) {
            val link = ExternalLinkResolver.resolve(externalLink, null)
            TariffExternalLinkItem(link)
        } else null
    }

    /**
     * An [ExternalLinkSource.Item] containing an [ExternalLink].
     */
    inner class TariffExternalLinkItem(private val externalLink: ExternalLink) : ExternalLinkSource.Item {
        override fun iconName(): String? {
            return externalLink.iconName
        }

        override fun text(): String? {
            return externalLink.text
        }

        override fun onClick() {
            ExternalLinkResolver.open(activity, externalLink, viewNavigation, null)
        }
    }
}
