/*
 * Builds the emergency contacts screen from one LiveData of all stored contacts. It feeds two
 * observers: kind 0 goes through an EmergencyContactController to the first-contact view, and kind
 * 1 goes through a ContactListController to the list adapter. The adapter's listener is an
 * EmergencyDialer that works with the screen navigation, and the add button opens the edit screen.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase

/** The emergency contacts: the first one on top, all of them with a call button (a tap on one edits it), and a button to add one. */
class EmergencyContactsScreen : BaseScreenFragment() {

    /**
     * The title is set at construction, before any view exists.
     */
    init {
        setTitle(R.string.haf_nav_title_emergency)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_emergency_contacts, container, false)
        val adapter = GroupListAdapter()
        adapter.listener = EmergencyDialer(requireContext(), provideTalnolorViewNavigation())
        view.requireViewById<RecyclerView>(R.id.list_emergency_contacts).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        val contacts = EmergencyContactDatabase.getInstance(requireContext()).contactDao().all
        // Both observers are tied to viewLifecycleOwner, so they end when the view is destroyed
        // and do not pile up when onCreateView runs again.
        contacts.observe(viewLifecycleOwner, ContactListObserver(0, EmergencyContactController(view.requireViewById(R.id.view_emergency_first_contact))))
        contacts.observe(viewLifecycleOwner, ContactListObserver(1, ContactListController(adapter)))
        view.requireViewById<View>(R.id.button_emergency_contact_add).setOnClickListener {
            // An edit screen made without arguments has no contact, so it opens in add mode.
            provideTalnolorViewNavigation().showScreen(EmergencyContactEditScreen(), null, 7)
        }
        return view
    }
}
