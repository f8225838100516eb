/*
 * Keeps isActive raised while block runs, clearing it even on exceptions.
 */
package talnolor

suspend fun BookingDetailsViewModel.launchWithLoadingIndicatorContinuation(block: suspend () -> Unit) {
    isActive.value = true
    try {
        block()
    } finally {
        isActive.value = false
    }
}
