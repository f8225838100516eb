/*
 * Runnable that dispatches on kind after casting owner, argument and callback to the types that
 * kind expects, so a mismatch throws ClassCastException.
 */
package talnolor

import android.content.Intent

class TaskRunnable(val owner: Any, val argument: Any, val callback: Any, val kind: Int): Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                owner as SqlQueryRunner
                argument as String
                callback as List<*>
                throw NullPointerException()
            }
            else -> {
                owner as IntentWorker
                argument as Intent
                callback as TaskCompletion
                try {
                    owner.handleIntent(argument)
                } finally {
                    callback.setResult(null)
                }
            }
        }
    }
}
