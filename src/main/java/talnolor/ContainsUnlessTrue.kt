/*
 * True only when the list contains the value and the flag is not true; a null list gives false.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class ContainsUnlessTrue(val value: String) : Function2<List<String>?, Boolean?, Boolean> {
    override fun invoke(p1: List<String>?, p2: Boolean?): Boolean {
        return p1?.contains(value) == true && p2 != true
    }
}
