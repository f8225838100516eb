/*
 * Compares with Kotlin ==: two nulls are equal, otherwise equals decides.
 */
package talnolor

object EqualityUtils {
    @JvmStatic
    fun areEqual(a: Any?, b: Any?): Boolean = a == b
}
