/*
 * Maps a booking order to its primary and secondary labels joined with ", ", dropping null ones.
 * For example, "A" and null give "A", and a null order gives "".
 */
package talnolor

import kotlin.jvm.internal.Lambda

class JoinElementsMapper(val owner: BookingNameResolver) : Lambda<String>(1), Function1<BookingOrder?,String> {

    override operator fun invoke(p1: BookingOrder?): String = arrayOf(if (p1 != null) owner.findLabels(p1)?.primary else null, if (p1 != null) owner.findLabels(p1)?.secondary else null).asList().filterNotNull().joinToString(", ")
}
