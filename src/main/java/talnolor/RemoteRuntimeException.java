package talnolor;

import android.os.RemoteException;

/**
 * Unchecked exception that carries an Android RemoteException as its cause.
 */
public final class RemoteRuntimeException extends RuntimeException {

    public RemoteRuntimeException(RemoteException remoteException) {
        super(remoteException);
    }
}
