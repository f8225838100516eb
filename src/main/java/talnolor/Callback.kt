package talnolor

/** Receives one result. */
fun interface Callback<T> {
    fun onResult(result: T)
}
