package talnolor

import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

/** A LiveData of [transform] applied to each value of [source] (Transformations.map). */
@Suppress("UNCHECKED_CAST")
fun <X, Y> map(source: LiveData<out X>, transform: (X) -> Y): LiveData<Y> = (source as LiveData<X>).map(transform)

/** Starts [block] in [scope]. */
fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(block = block)

/** A LiveData of a flow's values (asLiveData). */
object LiveDataConverter {
    fun <T> convert(flow: Flow<T>): LiveData<T> = flow.asLiveData()
}
