/*
 * Returns true only for a non-null list with at least one element.
 */
package talnolor

object NonEmptyListPredicate : (List<*>?) -> Boolean {
    override fun invoke(data: List<*>?): Boolean {
        return (data?.count() ?: 0) > 0
    }
}
