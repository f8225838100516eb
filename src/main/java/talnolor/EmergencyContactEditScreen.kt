package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adds an emergency contact, or edits or deletes the stored one handed over with [forContact]:
 * name and phone number, stored on save.
 */
class EmergencyContactEditScreen : BaseScreenFragment() {

    /** The stored contact this screen edits; null when it adds one. */
    val emergencyContact: EmergencyContact?
        get() = arguments?.let {
            EmergencyContact(it.getString(ARG_NAME), it.getString(ARG_PHONE), StorageDrawable(null, it.getInt(ARG_STORAGE_ID)))
                .apply { uid = it.getInt(ARG_UID) }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contact = emergencyContact
        setTitle(if (contact == null) R.string.haf_emergency_contact_add else R.string.haf_emergency_contact_edit)
        val view = inflater.inflate(R.layout.haf_screen_emergency_contact_edit, container, false)
        val name = view.requireViewById<EditText>(R.id.input_emergency_contact_name)
        val phone = view.requireViewById<EditText>(R.id.input_emergency_contact_phone)
        if (contact != null && savedInstanceState == null) {
            name.setText(contact.name)
            phone.setText(contact.phoneNumber)
        }
        val dao = EmergencyContactDatabase.getInstance(requireContext()).contactDao()
        view.requireViewById<View>(R.id.button_emergency_contact_save).setOnClickListener {
            val edited = EmergencyContact(name.text.toString(), phone.text.toString(), StorageDrawable(null, contact?.bitmapStorageId ?: -1))
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    if (contact == null) dao.insert(edited) else dao.update(edited.apply { uid = contact.uid })
                }
                back()
            }
        }
        view.requireViewById<View>(R.id.button_emergency_contact_delete).apply {
            visibility = if (contact == null) View.GONE else View.VISIBLE
            setOnClickListener {
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) { dao.delete(contact!!) }
                    back()
                }
            }
        }
        return view
    }

    /** Whether a photo is chosen and whether it is not the stored contact's ([SwitchingObserver] kind 0 sets both). */
    inner class InputState {
        val outer: EmergencyContactEditScreen get() = this@EmergencyContactEditScreen
        var hasPhoto = false
        var photoChanged = false

        /** Shows the state; the screen has no photo view yet, so there is nothing to show. */
        fun refresh() {}
    }

    companion object {
        private const val ARG_UID = "uid"
        private const val ARG_NAME = "name"
        private const val ARG_PHONE = "phone"
        private const val ARG_STORAGE_ID = "storageId"

        /** The screen that edits the stored [contact]. */
        @JvmStatic
        fun forContact(contact: EmergencyContact) = EmergencyContactEditScreen().apply {
            arguments = Bundle().apply {
                putInt(ARG_UID, contact.uid)
                putString(ARG_NAME, contact.name)
                putString(ARG_PHONE, contact.phoneNumber)
                putInt(ARG_STORAGE_ID, contact.bitmapStorageId)
            }
        }
    }
}
