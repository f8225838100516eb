package talnolor;

import android.view.View;

import de.talnolor.android.events.R;
import de.talnolor.events.EventFilterBar;

/** A tap on a group button of the {@link EventFilterBar}: tells its category listener which group was chosen. */
public final class EventGroupClickListener implements View.OnClickListener {

    private final EventFilterBar filterBar;

    public EventGroupClickListener(EventFilterBar filterBar) {
        this.filterBar = filterBar;
    }

    @Override
    public void onClick(View view) {
        EventFilterBar.CategorySelectListener listener = filterBar.categorySelectListener;
        if (listener == null) {
            return;
        }
        String groupId = (String) view.getTag(R.id.tag_event_group_id);
        if (groupId == null) {
            listener.onAllCategoriesSelected();
        } else {
            listener.onCategorySelected(groupId);
        }
    }
}
