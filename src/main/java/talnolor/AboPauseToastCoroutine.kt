/*
 * Sends the pause state to the push view model and shows its text only on failure.
 */
package talnolor

import de.talnolor.utils.UiUtils

internal suspend fun ConnectionOverviewScreen.showAboPauseToast(pause: Boolean) {
	val result = pushViewModel.execute(pause)
	if (result is PushState.PushResult.Failure) {
		UiUtils.showToast(requireContext(), result.text.get(requireContext()))
	}
}
