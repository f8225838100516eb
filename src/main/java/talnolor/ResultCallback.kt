package talnolor

/** Receives the result of an activity result launcher. */
fun interface ResultCallback {
    fun onResult(o: Any?)
}
