/*
 * Predicate that keeps only strings with at least one character.
 */
package talnolor

object NonEmptyStringFilter : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean {
        return it.isNotEmpty()
    }
}
