/*
 * Predicate that accepts a string only if it has at least one character.
 */
package talnolor

import kotlin.jvm.internal.Lambda

object NonEmptyFilter : Lambda<Boolean>(1), Function1<String,Boolean> {

    override operator fun invoke(p1: String): Boolean = !p1.isEmpty()
}
