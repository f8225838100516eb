/*
 * Emits the first sort type found among the combined connection states' request results, or null
 * when none has one.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes
import kotlinx.coroutines.flow.FlowCollector

class CombineSortTypeFunction : suspend (FlowCollector<TalnolorDataTypes.ConnectionSortType?>, Array<ConnectionState>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<TalnolorDataTypes.ConnectionSortType?>, values: Array<ConnectionState>) {
        // mapNotNull skips states with no result or no sort type, so states giving [null, A, B]
        // emit A.
        collector.emit(values.mapNotNull {
            it.requestResult?.getSortType()
        }.firstOrNull())
    }
}
