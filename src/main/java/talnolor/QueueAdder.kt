/*
 * Function object that pairs each reported location and distance with the fixed origin as a
 * LocationGroupDistance and adds it to the shared PriorityQueue.
 */
package talnolor

import java.util.PriorityQueue

class QueueAdder(
    private val queue: PriorityQueue<LocationGroupDistance>,
    private val origin: LocationGroup
) : (LocationGroup, Int) -> Unit {
    override fun invoke(location: LocationGroup, distance: Int) {
        queue.add(
            LocationGroupDistance(
                this.origin,
                location,
                distance,
            )
        )
    }
}
