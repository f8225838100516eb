package de.talnolor.utils

/** Runs [block] on a background thread. */
fun async(block: () -> Unit) {
    Thread(block, "async").start()
}
