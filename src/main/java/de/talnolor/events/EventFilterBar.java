/*
 * Shows event groups as radio buttons inside this frame layout. setEventGroups discards any
 * earlier content, inflates a new RadioGroup, adds a divider and a button per non-null group
 * tagged with its group id, and re-checks the button whose id equals selectedGroupId. Clicks and
 * checked changes are delegated to listener objects built with this bar.
 */
package de.talnolor.events;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.talnolor.android.events.R;
import de.talnolor.data.request.events.EventGroup;
import de.talnolor.utils.EventResourceProvider;
import de.talnolor.utils.ViewUtils;

import talnolor.EventGroupCheckedChangeListener;
import talnolor.EventGroupClickListener;

import java.util.Collection;

/**
 * This is a navigation bar, which allows you to choose a group of events.
 */
public class EventFilterBar extends FrameLayout {

    public static final int DEFAULT_FILTER = 0;

    /**
     * Matched against each group id in setEventGroups; null or an unknown id means no button is
     * checked by this code.
     */
    public String selectedGroupId;
    /**
     * One instance serves every group button and the all-events button; they differ only in their
     * tag_event_group_id tag.
     */
    public final EventGroupClickListener clickListener = new EventGroupClickListener(this);
    public CategorySelectListener categorySelectListener;
    public OnFilterChangeListener filterChangeListener;
    public RadioGroup radioGroup;

    public EventFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setCategorySelectListener(CategorySelectListener categorySelectListener) {
        this.categorySelectListener = categorySelectListener;
    }

    public void setEventGroups(Collection<EventGroup> eventGroups) {
        // Clearing first lets the method be called again without stacking a second group.
        removeAllViews();
        radioGroup = (RadioGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.haf_event_category_selection, this, false);

        // -1 means no group matched; if several match, the last one wins.
        int preSelectedFilter = -1;
        for (EventGroup eventGroup : eventGroups) {
            if (eventGroup != null) {
                // add divider
                radioGroup.addView(LayoutInflater.from(getContext()).inflate(R.layout.haf_divider_horizontal_indent_big, EventFilterBar.this, false));

                // create the radio button
                RadioButton eventGroupRadioButton = (RadioButton) LayoutInflater.from(getContext())
                        .inflate(R.layout.haf_button_event_radiobutton, EventFilterBar.this, false);
                eventGroupRadioButton.setText(eventGroup.getName());
                // Keeps the layout's end drawable at index 2, puts the group icon at the start and
                // clears top and bottom.
                eventGroupRadioButton.setCompoundDrawablesWithIntrinsicBounds(EventResourceProvider.getFilterIcon(getContext(), eventGroup),
                        null, eventGroupRadioButton.getCompoundDrawables()[2], null);

                eventGroupRadioButton.setOnClickListener(clickListener);
                eventGroupRadioButton.setTag(R.id.tag_event_group_id, eventGroup.getId());
                // A unique id is needed because RadioGroup tracks and checks buttons by view id.
                eventGroupRadioButton.setId(ViewUtils.generateViewId());
                eventGroupRadioButton.setContentDescription(getContext().getString(R.string.haf_descr_events_category, eventGroupRadioButton.getText()));
                radioGroup.addView(eventGroupRadioButton);

                if (eventGroup.getId().equals(selectedGroupId)) {
                    preSelectedFilter = eventGroupRadioButton.getId();
                }

            }
        }

        // we always have the all-events filter
        final RadioButton allEventsRadioButton = radioGroup.findViewById(R.id.radio_all_events);
        allEventsRadioButton.setOnClickListener(clickListener);
        // A null tag marks the all-events choice as opposed to a specific group.
        allEventsRadioButton.setTag(R.id.tag_event_group_id, null);

        // Set before check, so the pre-selection below also reaches the checked-change listener.
        radioGroup.setOnCheckedChangeListener(new EventGroupCheckedChangeListener(this));
        if (preSelectedFilter != -1) {
            radioGroup.check(preSelectedFilter);
        }
        addView(radioGroup);
    }

    public void setOnFilterChangeListener(OnFilterChangeListener onFilterChangeListener) {
        this.filterChangeListener = onFilterChangeListener;
    }

    public interface OnFilterChangeListener {
        void onFilterChange(String groupId);
    }

    public interface CategorySelectListener {

        void onCategorySelected(String id);

        void onAllCategoriesSelected();
    }
}
