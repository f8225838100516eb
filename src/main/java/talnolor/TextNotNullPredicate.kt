/*
 * Singleton predicate that is true for any non-null Text.
 */
package talnolor

import de.talnolor.utils.Text

object TextNotNullPredicate : Function1<Text?, Boolean> {
    override fun invoke(text: Text?): Boolean {
        return text != null
    }
}
