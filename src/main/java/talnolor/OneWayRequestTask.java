package talnolor;

import android.os.Bundle;

/// Task for one way requests.
///
/// The response we expect is a simple response with `ack:true` being the result of the task.
public final class OneWayRequestTask extends RequestTask<Void> {

    public OneWayRequestTask(int resourceMask, Bundle data) {
        super(resourceMask, 2, data);
    }

    @Override
    public void onResponse(Bundle response) {
        boolean ack = response.getBoolean("ack", false);
        if (ack) {
            succeed(null);
        } else {
            fail(new RequestFailure("Invalid response to one way request", null));
        }
    }

    @Override
    public boolean requiresAck() {
        return true;
    }
}
