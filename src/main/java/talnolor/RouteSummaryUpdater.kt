/*
 * On each booking order change, publishes to the target a pair: the route name of the first
 * entry's ticket in the new order, and the view model's current state.
 */
package talnolor

import de.talnolor.utils.CollectionUtils
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

class RouteSummaryUpdater(val target: LiveDataMapping<KeyValuePair<String?, UsageStatus?>>, val viewModel: BookingDetailsViewModel) : Lambda<Unit>(1), Function1<BookingOrder?, Unit> {
    override fun invoke(p1: BookingOrder?) {
        target.setValue(KeyValuePair(p1?.booking?.entries?.let { CollectionUtils.firstOrNull(it) }?.getTicket()?.routeName, viewModel.state.value))
    }
}
