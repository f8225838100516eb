/*
 * Base for lambda classes with a fixed arity; toString renders the lambda through Reflection when
 * no completion is held, otherwise it uses the inherited text.
 */
package talnolor

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class SuspendLambdaBase(
        final override val arity: Int,
        completion: m50<Any?>?
) : su4(completion), FunctionBase<Any?> {
    final override fun toString(): String = if (completion == null)
        Reflection.renderLambdaToString(this) else super.toString()
}
