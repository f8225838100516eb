/*
 * On each booking order change, ignores the order and recomputes the mediator's validity.
 */
package talnolor

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

class ValidityUpdateTrigger(val mediator: ValidityMediator) : Lambda<Unit>(1), Function1<BookingOrder?, Unit> {
    override fun invoke(p1: BookingOrder?) {
        mediator.updateValidity()
    }
}
