package talnolor;

import com.google.android.gms.common.api.Status;

/**
 * Exception carrying a {@link Status}.
 */
public final class GmsStatusException extends ApiStatusException {

    public GmsStatusException(Status status) {
        super(status);
    }
}
