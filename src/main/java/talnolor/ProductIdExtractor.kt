/*
 * Returns the product id of the dto's product, or null if the dto or its product is missing.
 */
package talnolor

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

object ProductIdExtractor : Lambda<String?>(1), Function1<UsageDto?, String?> {
    override fun invoke(p1: UsageDto?): String? {
        return p1?.getProduct()?.productId
    }
}
