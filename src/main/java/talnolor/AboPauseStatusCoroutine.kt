package talnolor

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select

suspend fun ConnectionOverviewScreen.updateIntervalAboPauseStatus(pause: Boolean, aboId: String): Unit =
		coroutineScope {
			val toast = async {
				showAboPauseToast(pause)
			}

			val connection = async {
				updateAboPause(aboId)
			}

			// Waits for the first job to finish; the scope then waits for the other, so the pause request
			// (its failure toast, the state shown after it) is never cut short
			select<Boolean> {
				toast.onAwait { true }
				connection.onAwait { false }
			}
		}
