/*
 * Callable that cancels pending request actions and then switches their refreshing state off.
 */
package talnolor

internal class RequestActionsRefresh(private val viewModel: RequestViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.requestActions.cancelPending()
        viewModel.requestActions.setRefreshing(false)
    }
}
