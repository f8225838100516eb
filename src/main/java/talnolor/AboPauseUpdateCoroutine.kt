/*
 * Calls updatePauseState for the given id on the main dispatcher.
 */
package talnolor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ConnectionOverviewScreen.updateAboPause(aboId: String) {
	withContext(Dispatchers.Main) {
		updatePauseState(aboId)
	}
}
