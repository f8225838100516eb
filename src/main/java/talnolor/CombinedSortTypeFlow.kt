/*
 * Combines the connection state flows and emits the sort type of the first state that has one, or
 * null, each time any flow emits. CombineArrayFactory and CombineSortTypeFunction drive
 * combineInternal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import de.talnolor.data.TalnolorDataTypes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

class CombinedSortTypeFlow(val flows: Array<Flow<ConnectionState>>) : Flow<TalnolorDataTypes.ConnectionSortType?> {

    override suspend fun collect(collector: FlowCollector<TalnolorDataTypes.ConnectionSortType?>) {
        collector.combineInternal(flows, CombineArrayFactory(flows), CombineSortTypeFunction())
    }
}
