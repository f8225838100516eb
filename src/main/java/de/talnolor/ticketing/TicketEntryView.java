/*
 * A horizontal row showing an optional image, a ticket name and an info text. It inflates its
 * layout into itself and keeps the three child views for the setters.
 */
package de.talnolor.ticketing;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

public class TicketEntryView extends LinearLayout {

    public ImageView imageView;

    public TextView nameView;

    public TextView infoView;

    public TicketEntryView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the inflated children become children of this row, and the
        // lookups below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_ticket_entry, this, true);
        imageView = (ImageView) findViewById(R.id.image_ticket_entry);
        nameView = (TextView) findViewById(R.id.text_ticket_name);
        infoView = (TextView) findViewById(R.id.text_ticket_info);
    }

    public void setImageVisibility(boolean visibility) {
        ViewUtils.setVisible(imageView, visibility);
    }

    /**
     * findViewById yields null if the layout lacks the id, hence the guard. Setting text also
     * makes the view visible.
     */
    public void setInfoText(CharSequence text) {
        if (infoView != null) {
            infoView.setText(text);
            infoView.setVisibility(VISIBLE);
        }
    }

    public void setNameText(CharSequence text) {
        if (nameView != null) {
            nameView.setText(text);
            nameView.setVisibility(VISIBLE);
        }
    }

}
