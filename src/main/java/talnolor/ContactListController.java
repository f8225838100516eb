package talnolor;

import java.util.List;

/** Shows the stored emergency contacts in the screen's list. */
public final class ContactListController {
    public final GroupListAdapter adapter;
    public List contacts;

    public ContactListController(GroupListAdapter adapter) {
        this.adapter = adapter;
    }

    public void updateContacts() {
        adapter.items = contacts;
        adapter.notifyDataSetChanged();
    }
}
