package talnolor;

/** The rows' callback: passes their actions on to the list adapter's listener. */
public final class EmergencyEntryClickHandler implements EmergencyContactEntry.Callback {
    public final GroupListAdapter adapter;

    public EmergencyEntryClickHandler(GroupListAdapter adapter) {
        this.adapter = adapter;
    }
}
