/*
 * Runs an API request and reports the outcome to a TaskCompletionSource. doExecute invokes the
 * request's call with the client and the completion source. Failures reach the source either as a
 * StatusException built from a Status or as the runtime exception itself. setResult records the
 * source among the result builder's pending calls and attaches a CompletionCallback.
 */
package talnolor;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.Map;

/**
 * An API call that reports its outcome through a task completion source.
 */
public final class TaskApiCall extends ApiCallBase {
    public final TaskCompletionSource callback;
    public final ApiRequest request;
    public final ApiClient client;

    public TaskApiCall(int i, ApiMethod method, TaskCompletionSource taskCompletionSource, ApiClient client) {
        super(i);
        this.callback = taskCompletionSource;
        this.request = method;
        this.client = client;
        // A first argument of 2 cannot be combined with a method marked autoResolve; the check
        // runs after the fields are assigned.
        if (i == 2 && method.autoResolve) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public void onStatus(Status status) {
        boolean z = true;
        // getClass throws NullPointerException here if client is null, before the status is
        // examined.
        this.client.getClass();
        // A non-null g field on the status selects ResolvableStatusException over the plain
        // StatusException.
        boolean z2 = status.g != null;
        if (!z2) {
            z = false;
        }
        StatusException exception = z ? new ResolvableStatusException(status) : new StatusException(status);
        this.callback.b(exception);
    }

    @Override
    public void onError(RuntimeException runtimeException) {
        this.callback.b(runtimeException);
    }

    @Override
    public void doExecute(ApiContext context) {
        try {
            TaskCompletionSource taskCompletionSource = this.callback;
            if (false) {
                throw new DeadObjectException();
            }
            ((ApiMethod) request).holder.call.execute(context.client, taskCompletionSource);
            return;
        } catch (DeadObjectException e) {
            throw sneakyThrow(e);
        } catch (RemoteException e2) {
            onStatus(ApiStatusUtils.toStatus(e2));
            return;
        } catch (RuntimeException e3) {
            this.callback.b(e3);
        }
    }

    /**
     * Stores the flag under the completion source before registering the callback, so the entry is
     * present before the callback is attached.
     */
    @Override
    public void setResult(ResultBuilder resultBuilder, boolean z) {
        ((Map) resultBuilder.pendingCalls).put(this.callback, Boolean.valueOf(z));
        this.callback.a.b(new CompletionCallback(resultBuilder, this.callback));
    }

    @Override
    public boolean shouldAutoResolve(ApiContext context) {
        return request.autoResolve;
    }

    @Override
    public ApiFeature[] getFeatures(ApiContext context) {
        return request.features;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure leaves the cast unchecked at run time, so the original throwable
        // propagates undeclared. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
