package talnolor;

import android.content.Context;
import android.os.AsyncTask;

import androidx.core.content.pm.ShortcutManagerCompat;

import de.talnolor.shortcuts.ShortcutCandidate;

/**
 * Background work on the shortcut candidates in {@link #repository}; a candidate that changed is reported
 * to the launcher as used (the shortcut id is type and key, as {@link AppClosedReminderInfo} pins it).
 */
public abstract class ShortcutAsyncTask extends AsyncTask<Object, Void, Object> {
    public final Context context;
    public final ShortcutRepository repository;

    public ShortcutAsyncTask(Context context, ShortcutRepository repository) {
        this.context = context.getApplicationContext();
        this.repository = repository;
    }

    public abstract void process(Void... voids);

    public void onCandidateUpdated(ShortcutCandidate candidate) {
        ShortcutManagerCompat.reportShortcutUsed(context, candidate.getType().name() + ":" + candidate.getKey());
    }
}
