/*
 * Returns the journey text of the first booking entry's product, or an empty string if any link is
 * missing or the product isn't ProductDetails.
 */
package talnolor

import de.talnolor.utils.CollectionUtils
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

object JourneyTextExtractor : Lambda<String>(1), Function1<BookingOrder?, String> {
    override fun invoke(p1: BookingOrder?): String {
        return p1?.let { ((CollectionUtils.firstOrNull(it.booking.entries)?.getOffer()?.product as? ProductDetails)?.getJourneyDetails())?.text } ?: ""
    }
}
