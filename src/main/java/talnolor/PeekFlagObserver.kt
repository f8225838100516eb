/*
 * On each flag change, ignores the value and recomputes the mediator's peek validity.
 */
package talnolor

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

class PeekFlagObserver(val mediator: PeekMediator) : Lambda<Unit>(1), Function1<Boolean?, Unit> {
    override fun invoke(p1: Boolean?) {
        mediator.updatePeekValidity()
    }
}
