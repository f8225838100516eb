/*
 * Runnable base with a volatile cancel flag any thread can set and read.
 */
package de.talnolor.data.request;

public abstract class CancelableTask implements Runnable {

    public volatile boolean canceled = false;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

}
