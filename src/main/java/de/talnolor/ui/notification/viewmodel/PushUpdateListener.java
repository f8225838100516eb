/*
 * Watches an activity's lifecycle. Each time it reaches ON_START, it sends a RunnableDispatcher,
 * built with code 1 and this listener, to a background thread. The stored context and owner stay
 * reachable for that work.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import de.talnolor.utils.ConcurrencyUtils;

import talnolor.RunnableDispatcher;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class PushUpdateListener implements LifecycleObserver {

    public final Context context;
    public final LifecycleOwner activity;

    public PushUpdateListener(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs off the main thread so that ON_START delivery does not wait for the dispatched
        // work.
        ConcurrencyUtils.runOnBackgroundThread(new RunnableDispatcher(1, this));
    }
}
