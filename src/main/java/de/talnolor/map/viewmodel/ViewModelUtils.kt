package de.talnolor.map.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.livedata.Event

/** Sets [value] unless the live data holds an equal value already. */
fun <T> MutableLiveData<T>.emitValueIfChanged(value: T) {
    if (this.value != value) this.value = value
}

/** Same as [emitValueIfChanged]. */
fun <T> MutableLiveData<T>.update(value: T) = emitValueIfChanged(value)

/** Sets a new event holding [content]. */
fun <T> MutableLiveData<Event<T>>.addEvent(content: T) {
    value = Event(content)
}

fun MutableLiveData<Event<Unit>>.addEvent() = addEvent(Unit)

/** Sets a new event holding [content] from any thread. */
fun <T> MutableLiveData<Event<T>>.postEvent(content: T) {
    postValue(Event(content))
}

/** Sets [value] of a live data the caller sees read-only, unless it holds an equal value already. */
fun <T> updateValue(data: LiveData<T>, value: T) = (data as MutableLiveData<T>).emitValueIfChanged(value)

/** The helpers above for Java callers, which see the view models' live data read-only. */
object ViewModelUtils {
    @JvmStatic
    fun <T> update(data: LiveData<T>, value: T) = updateValue(data, value)

    @JvmStatic
    fun <T> setValue(data: LiveData<T>, value: T) {
        (data as MutableLiveData<T>).value = value
    }

    @JvmStatic
    fun <T> post(data: LiveData<T>, value: T) = (data as MutableLiveData<T>).postValue(value)

    @JvmStatic
    fun enable(data: LiveData<Boolean>) = update(data, true)

    /** Sets a new event on [data]. */
    @JvmStatic
    fun trigger(data: LiveData<Event<Unit>>) = (data as MutableLiveData<Event<Unit>>).addEvent()
}

typealias MapViewModelUtils = ViewModelUtils
typealias MapEventUtils = ViewModelUtils
