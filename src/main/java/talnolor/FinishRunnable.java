package talnolor;

/**
 * Posts a refresh message with code 4 to the receiver's result holder.
 */
public final class FinishRunnable implements Runnable {
    public final ResultSource receiver;

    public FinishRunnable(ResultSource receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        ResultHolder holder = this.receiver.holder;
        RefreshMessage message = new RefreshMessage(4);
        ResultListener2 consumer = (ResultListener2) holder;
        consumer.deliver(message);
    }
}
