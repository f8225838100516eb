/*
 * Observer callback that ignores the event it receives and asks the mediator to recompute its
 * validity.
 */
package talnolor

import de.talnolor.utils.livedata.Event
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

class EventChangeObserver(val mediator: ValidityMediator) : Lambda<Unit>(1), Function1<Event<*>?, Unit> {
    override fun invoke(p1: Event<*>?) {
        mediator.updateValidity()
    }
}
