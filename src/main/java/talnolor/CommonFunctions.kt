/*
 * Shared singleton function objects: one returns its argument unchanged, the other compares two
 * values with ==, so null equals null and equals() decides otherwise.
 */
package talnolor

object CommonFunctions {

    @JvmField
    val identityFunction: Function1<Any?, Any?> = IdentityFunction

    @JvmField
    val equalsFunction: Function2<Any?, Any?, Boolean> = EqualsFunction

    object IdentityFunction : Function1<Any?, Any?> {
        override fun invoke(o: Any?): Any? {
            return o
        }
    }

    object EqualsFunction : Function2<Any?, Any?, Boolean> {
        override fun invoke(a: Any?, b: Any?): Boolean {
            return a == b
        }
    }
}
