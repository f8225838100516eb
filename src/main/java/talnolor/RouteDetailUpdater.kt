/*
 * On each usage status change, publishes to the target a pair: the route name of the first entry's
 * ticket in the view model's current order, and the new status.
 */
package talnolor

import de.talnolor.utils.CollectionUtils
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

class RouteDetailUpdater(val target: LiveDataMapping<KeyValuePair<String?, UsageStatus?>>, val viewModel: BookingDetailsViewModel) : Lambda<Unit>(1), Function1<UsageStatus?, Unit> {
    override fun invoke(p1: UsageStatus?) {
        target.setValue(KeyValuePair(viewModel.bookingOrder.value?.booking?.entries?.let { CollectionUtils.firstOrNull(it) }?.getTicket()?.routeName, p1))
    }
}
