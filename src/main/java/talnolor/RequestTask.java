package talnolor;

import android.os.Bundle;

/**
 * A request sent as a Bundle (for the resources in resourceMask, of the given type); the response
 * Bundle ends it, with its result or a failure.
 */
public abstract class RequestTask<T> {
    public final int resourceMask;
    public final int type;
    public final Bundle data;
    public T result;
    public RequestFailure failure;

    public RequestTask(int resourceMask, int type, Bundle data) {
        this.resourceMask = resourceMask;
        this.type = type;
        this.data = data;
    }

    public abstract void onResponse(Bundle response);

    public boolean requiresAck() {
        return false;
    }

    protected void succeed(T result) {
        this.result = result;
    }

    protected void fail(RequestFailure failure) {
        this.failure = failure;
    }
}
