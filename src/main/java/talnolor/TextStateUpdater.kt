/*
 * Writes each string to state only when it differs from the current value.
 */
package talnolor

class TextStateUpdater(private val state: vu3<String>) : (String) -> Unit {
    override fun invoke(s: String) {
        if (s != state.value)
            state.value = s.toString()
    }

}
