package talnolor

import kotlinx.coroutines.Job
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

			// Whichever job finishes first wins; the remaining ones are cancelled below
			select<Boolean> {
				toast.onAwait { true }
				connection.onAwait { false }
			}
			coroutineContext[Job]?.children?.forEach {
				it.cancel()
			}
		}
