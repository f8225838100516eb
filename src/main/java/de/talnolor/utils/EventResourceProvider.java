package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.android.events.R;
import de.talnolor.data.request.events.EventGroup;

import talnolor.Event;

/** Icons of events and of event groups. */
public class EventResourceProvider {

    private final Context context;

    public EventResourceProvider(Context context) {
        this.context = context;
    }

    /** The icon of an event that has no image of its own. */
    public Drawable getIcon(Event event) {
        return ContextCompat.getDrawable(context, R.drawable.haf_event_default);
    }

    /** The icon of a group's button in the filter bar. */
    public static Drawable getFilterIcon(Context context, EventGroup eventGroup) {
        return ContextCompat.getDrawable(context, R.drawable.haf_event_filter);
    }
}
