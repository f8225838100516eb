package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A value for LiveData that is handled once (a navigation, a message): observers through
 * [observeEvent] get it only the first time; [peek] reads it without handling it.
 */
class Event<out T>(private val content: T) {

    var isHandled: Boolean = false
        private set

    /** The content, the first time only; null once it has been handled. */
    fun getContentIfNotHandled(): T? {
        if (isHandled) return null
        isHandled = true
        return content
    }

    fun peek(): T = content
}

/** Calls [observer] with each event's content that no one has handled yet. */
fun <T> LiveData<out Event<T>?>.observeEvent(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer { event -> event?.getContentIfNotHandled()?.let(observer) })
}

/** [observeEvent] for an androidx [Observer] (the screens' merged observers). */
fun <T> LiveData<out Event<T>?>.observeEvent(owner: LifecycleOwner, observer: Observer<in T>) =
    observeEvent(owner) { observer.onChanged(it) }

@JvmName("observeEventOf")
fun <T> observeEvent(data: LiveData<out Event<T>?>, owner: LifecycleOwner, observer: (T) -> Unit) =
    data.observeEvent(owner, observer)

/** Like [observeEvent], but only for events set after this call (the current one is skipped). */
fun <T> LiveData<out Event<T>?>.observeNextEvent(owner: LifecycleOwner, observer: (T) -> Unit) {
    val current = value
    observe(owner, Observer { event ->
        if (event != null && event !== current) event.getContentIfNotHandled()?.let(observer)
    })
}

/** Calls [observer] with each value that is not null. */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T & Any) -> Unit) {
    observe(owner, Observer { value -> if (value != null) observer(value) })
}

fun <T> MutableLiveData<in Event<T>>.setEvent(content: T) {
    value = Event(content)
}

/** Sets the event from any thread. */
fun <T> postEvent(data: MutableLiveData<in Event<T>>, content: T) {
    data.postValue(Event(content))
}
