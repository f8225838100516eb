package talnolor;

import android.view.View;
import android.widget.RadioGroup;

import de.talnolor.android.events.R;
import de.talnolor.events.EventFilterBar;

/** The checked group button of the {@link EventFilterBar} changed: it becomes the selected group and the filter listener hears of it. */
public final class EventGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final EventFilterBar filterBar;

    public EventGroupCheckedChangeListener(EventFilterBar filterBar) {
        this.filterBar = filterBar;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View button = group.findViewById(checkedId);
        String groupId = button == null ? null : (String) button.getTag(R.id.tag_event_group_id);
        filterBar.selectedGroupId = groupId;
        if (filterBar.filterChangeListener != null) {
            filterBar.filterChangeListener.onFilterChange(groupId);
        }
    }
}
