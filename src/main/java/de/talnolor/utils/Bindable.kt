package de.talnolor.utils

/** A view holder that shows one value. */
interface Bindable<T> {
    fun bind(item: T)
}
