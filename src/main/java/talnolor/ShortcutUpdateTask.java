/*
 * Records one use of a shortcut key. process looks up the candidate for the type and key, or
 * creates one, then raises its priority and stamps the usage time. It then attaches a fresh
 * payload, saves the candidate and calls onCandidateUpdated. doInBackground forwards its arguments
 * to process.
 */
package talnolor;

import android.content.Context;

import de.talnolor.shortcuts.ShortcutCandidate;
import de.talnolor.shortcuts.ShortcutType;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class ShortcutUpdateTask extends ShortcutAsyncTask {
    /**
     * Fifteen minutes, or 900000 ms; a repeat use within this window raises priority less.
     */
    public static final long UPDATE_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15);

    public final ShortcutType shortcutType;
    public final ShortcutKeyProvider key;
    public final PayloadProvider payloadProvider;

    public ShortcutUpdateTask(Context context, ShortcutRepository repository,
            ShortcutType shortcutType, ShortcutKeyProvider key, PayloadProvider payloadProvider) {
        super(context, repository);
        this.shortcutType = shortcutType;
        this.key = key;
        this.payloadProvider = payloadProvider;
    }

    @Override
    public final void process(Void... voids) {
        String key = this.key.getKey();
        // A null key means nothing is recorded or saved.
        if (key != null) {
            ShortcutRepository repository = this.repository;
            ShortcutType shortcutType = this.shortcutType;
            ShortcutCandidate shortcutCandidate = repository.findCandidate(shortcutType, key);
            if (shortcutCandidate == null) {
                shortcutCandidate = new ShortcutCandidate(shortcutType, key);
                shortcutCandidate.setPriority(0);
            }
            Date now = new Date();
            // A use more than 15 minutes after the last one, or one with no last usage, adds 10,
            // and a use within 15 minutes adds 1. For example, priority 20 used 5 minutes ago
            // becomes 21, and used an hour ago becomes 30.
            int priorityIncrement = 10;
            if (shortcutCandidate.getLastUsage() != null
                    && now.getTime() - shortcutCandidate
                    .getLastUsage()
                    .getTime() <= UPDATE_INTERVAL_MILLIS) {
                priorityIncrement = 1;
            }
            shortcutCandidate.setPriority(shortcutCandidate.getPriority() + priorityIncrement);
            shortcutCandidate.setLastUsage(now);
            shortcutCandidate.setPayload(
                    payloadProvider != null ? payloadProvider.createPayload() : null);
            repository.saveCandidate(shortcutCandidate);
            onCandidateUpdated(shortcutCandidate);
        }
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        process((Void[]) objects);
        return null;
    }
}
