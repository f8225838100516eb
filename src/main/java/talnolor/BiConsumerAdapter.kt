/*
 * Adapts a two-argument Kotlin function to Java's BiConsumer interface.
 */
package talnolor

import java.util.function.BiConsumer

class BiConsumerAdapter<T : Any?, U : Any?>(private val function: (T, U) -> Unit) : BiConsumer<T, U> {
  override fun accept(first: T, second: U) {
    function.invoke(first, second)
  }
}
