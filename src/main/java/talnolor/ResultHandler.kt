package talnolor

import android.os.Bundle

/** Receives a result sent through the FragmentResultManager under a request key. */
fun interface ResultHandler {
    fun onResult(result: Bundle, key: String)
}
