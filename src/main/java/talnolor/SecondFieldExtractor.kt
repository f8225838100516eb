/*
 * Returns the dto's secondary text, or null if the dto is null.
 */
package talnolor

import kotlin.jvm.internal.Lambda

object SecondFieldExtractor : Function1<UsageDto?, String?> {
    override fun invoke(p1: UsageDto?): String? {
        return p1?.getSecondaryText()
    }
}
