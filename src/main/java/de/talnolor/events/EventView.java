/*
 * Shows one event as its name, a location line with formatted time, and an image. The constructor
 * inflates the layout into this view and caches the child views; setEvent stores the event and
 * fills them.
 */
package de.talnolor.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.events.R;
import de.talnolor.ui.view.OnlineImageView;
import de.talnolor.utils.EventResourceProvider;
import de.talnolor.utils.StringUtils;

import talnolor.Event;

public class EventView extends RelativeLayout {

    public TextView nameView;
    public TextView locationView;
    public OnlineImageView imageView;
    public Event event;

    public EventView(Context context) {
        super(context);
        // Attaching to this view is required before the findViewById calls below can find the
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_event, this, true);
        nameView = findViewById(R.id.event_name);
        locationView = findViewById(R.id.location_name);
        imageView = findViewById(R.id.online_image);
        setClickable(true);
    }

    public void setEllipsizeLines(boolean ellipsizeLines) {
        nameView.setSingleLine(ellipsizeLines);
        locationView.setSingleLine(ellipsizeLines);
    }

    public void setEvent(Event event) {
        this.event = event;
        nameView.setText(event.getName());
        // The string resource gets two arguments: the formatted event time, then the location
        // name.
        locationView.setText(
                getResources().getString(R.string.haf_event_text_location,
                        StringUtils.getNiceTime(getContext(), event.getTime()),
                        event.getLocation().getName()));
        // The image comes from the URL when present, with resizing on; otherwise a local icon from
        // EventResourceProvider.
        if (event.getImageUrl() != null) {
            imageView.setResizeBitmap(true);
            imageView.setImageUrl(event.getImageUrl());
        } else {
            imageView.setImageDrawable(new EventResourceProvider(getContext()).getIcon(event));
        }
    }
}
