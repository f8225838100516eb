/*
 * Callback enqueueing each reported group and cost into the priority queue, tagged with the fixed
 * origin.
 */
package talnolor

import java.util.PriorityQueue

class SourceQueueAdder(
    private val queue: PriorityQueue<SourceQueueEntry>,
    private val origin: LocationGroup
) : (LocationGroup, Int) -> Unit {
    override fun invoke(p: LocationGroup, cost: Int) {
        queue.add(SourceQueueEntry(origin, p, cost))
    }
}
