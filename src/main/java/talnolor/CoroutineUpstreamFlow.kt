/*
 * Adapts a suspending block into an upstream flow; collect runs the block inside coroutineScope,
 * so it returns only after any coroutines the block launched finish.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class CoroutineUpstreamFlow internal constructor(
    private val block: suspend CoroutineScope.(FlowCollector<Any?>) -> Unit
) : UpstreamFlow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        coroutineScope {
            block(collector)
        }
    }
}
