/*
 * Makes a StringBuilder holding two strings one after the other; a null part is appended as the
 * text null.
 */
package talnolor

/** Starts a StringBuilder with two parts. */
object StringBuilderUtils {
    @JvmStatic
    fun of(first: String?, second: String?): java.lang.StringBuilder = java.lang.StringBuilder().append(first).append(second)

    @JvmStatic
    fun concat(first: String?, second: String?): java.lang.StringBuilder = of(first, second)
}
