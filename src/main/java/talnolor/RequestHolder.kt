package talnolor

/**
 * Holds the request a screen edits: [current] is the request itself, [get] a copy, [modify] changes it
 * and hands the changed request on (observers, storage).
 */
interface RequestHolder<T : RequestParams2> {
    fun current(): T

    fun get(): T

    fun modify(change: T.() -> Unit)

    /** The current request for observers; set on every change. */
    val liveParams: LiveData<T>
}
