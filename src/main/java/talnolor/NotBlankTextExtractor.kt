/*
 * Reports whether the main text is not blank, or null when the dto or text is missing.
 */
package talnolor

import de.talnolor.utils.StringUtils
import kotlin.jvm.internal.Lambda

object NotBlankTextExtractor : Function1<UsageDto?, Boolean?> {
    override fun invoke(p1: UsageDto?): Boolean? {
        return p1?.getText()?.let { !StringUtils.isBlank(it) }
    }
}
