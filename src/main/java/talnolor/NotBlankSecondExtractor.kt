/*
 * True when the secondary text is not blank, false when blank, and null when the dto or its text
 * is missing.
 */
package talnolor

import de.talnolor.utils.StringUtils
import kotlin.jvm.internal.Lambda

object NotBlankSecondExtractor : Function1<UsageDto?, Boolean?> {
    override fun invoke(p1: UsageDto?): Boolean? {
        return p1?.getSecondaryText()?.let { !StringUtils.isBlank(it) }
    }
}
