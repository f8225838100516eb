/*
 * Coroutine block that replaces the selected connection. It publishes a new ConnectionSelection
 * holding the given connection under the old selection's id, then tells any running job for that
 * id to use the new connection. Each invocation runs on a fresh copy bound to the caller's
 * continuation.
 */
package talnolor;

@DebugInfo(c = "de.talnolor.planner.overview.ConnectionOverviewViewModel$replaceSelectedConnection$1$1", f = "ConnectionOverviewViewModel.kt", l = {}, m = "invokeSuspend")
public final class ReplaceConnectionJob extends SuspendBlock implements BinaryFunction {
    public final ConnectionViewModel viewModel;
    public final Connection2 connection;
    public final ConnectionSelection selection;

    public ReplaceConnectionJob(ConnectionViewModel viewModel, Connection2 connection, ConnectionSelection selection, Resumable<? super ReplaceConnectionJob> continuation) {
        super(2, (Resumable) continuation);
        this.viewModel = viewModel;
        this.connection = connection;
        this.selection = selection;
    }

    @Override
    public final Resumable<UnitValue> create(Object obj, Resumable<?> continuation) {
        // The copy keeps the same view model, connection and selection; only the continuation
        // changes.
        return (Resumable<UnitValue>) (Resumable) new ReplaceConnectionJob(this.viewModel, this.connection, this.selection, (Resumable) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // invoke makes a fresh copy bound to the given continuation and runs it at once, resuming
        // with UnitValue.
        return ((ReplaceConnectionJob) (Object) create((TaskScope) scope, (Resumable) continuation)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the resumed value carries a failure it is rethrown, before any state changes.
        kotlin.ResultKt.throwOnFailure(obj);
        ConnectionViewModel viewModel = this.viewModel;
        // State is set first, with null as the third argument, so observers see the new connection
        // even when no job exists for the id.
        viewModel.state.setValue(new ConnectionSelection(this.connection, this.selection.id, null));
        ConnectionJob connectionJob = viewModel.repository.jobs.get(this.selection.id);
        // A missing job for this id is not an error; in that case only the state is updated.
        if (connectionJob != null) {
            connectionJob.replace(this.connection);
        }
        return UnitValue.INSTANCE;
    }
}
