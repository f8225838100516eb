package talnolor;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.ticketing.web.TicketStorage;

/**
 * Posted by {@link TicketStorage} on the main thread after a change (kind 1: the tickets were saved);
 * it hands the stored tickets to whoever watches {@link #changes} (the ticket lists).
 */
public final class TicketStorageNotifier implements Runnable {

    public static final MutableLiveData<TicketStorage> changes = new MutableLiveData<>();

    private final int kind;
    private final TicketStorage storage;

    public TicketStorageNotifier(int kind, TicketStorage storage) {
        this.kind = kind;
        this.storage = storage;
    }

    @Override
    public void run() {
        if (kind == 1) {
            changes.setValue(storage);
        }
    }
}
