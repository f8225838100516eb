/*
 * Gets the ticket product name of the order's first booking entry, or null when any link in that
 * chain is missing.
 */
package talnolor

import de.talnolor.utils.CollectionUtils
import kotlin.jvm.internal.Lambda

object ProductNameExtractor : Function1<BookingOrder?, String?> {
    override fun invoke(p1: BookingOrder?): String? {
        return p1?.booking?.entries?.let { CollectionUtils.firstOrNull(it) }?.getTicket()?.productName
    }
}
