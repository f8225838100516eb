/*
 * Gives combine an empty buffer with one slot for each source flow.
 */
package talnolor

import kotlinx.coroutines.flow.Flow

class CombineArrayFactory(val flows: Array<Flow<ConnectionState>>) : () -> Array<ConnectionState?> {

    override fun invoke(): Array<ConnectionState?> {
        return arrayOfNulls(flows.size)
    }
}
