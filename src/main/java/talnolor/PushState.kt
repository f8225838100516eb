package talnolor

import de.talnolor.utils.Text

/** The outcome of a push action (pause today / resume of an alarm). */
object PushState {
    sealed class PushResult {
        object Success : PushResult()

        /** The action failed; [text] tells the user why. */
        class Failure(val text: Text) : PushResult()
    }
}
