/*
 * Returns its argument unchanged and throws NullPointerException on null.
 */
package talnolor

object NonNullIdentityFunction : Function1<Any?, Any> {
    override fun invoke(value: Any?): Any = value!!
}
