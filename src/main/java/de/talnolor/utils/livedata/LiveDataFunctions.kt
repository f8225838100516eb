package de.talnolor.utils.livedata

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData

/** A live data computed by [transform] from the values of [a] and [b], again whenever either changes. */
fun <A, B, R> multiMapLiveData(a: LiveData<A>, b: LiveData<B>, transform: (A?, B?) -> R): LiveData<R> =
    MultiMapLiveData(Function { transform(a.value, b.value) }, a, b)

/** Like the two-source form, for three sources. */
fun <A, B, C, R> multiMapLiveData(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, transform: (A?, B?, C?) -> R): LiveData<R> =
    MultiMapLiveData(Function { transform(a.value, b.value, c.value) }, a, b, c)
