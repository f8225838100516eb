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

/** Adds an emergency contact: name and phone number, stored on save. */
class EmergencyContactEditScreen : BaseScreenFragment() {

    init {
        setTitle(R.string.haf_emergency_contact_add)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_emergency_contact_edit, container, false)
        val name = view.requireViewById<EditText>(R.id.input_emergency_contact_name)
        val phone = view.requireViewById<EditText>(R.id.input_emergency_contact_phone)
        view.requireViewById<View>(R.id.button_emergency_contact_save).setOnClickListener {
            val contact = EmergencyContact(name.text.toString(), phone.text.toString(), StorageDrawable(null, -1))
            val dao = EmergencyContactDatabase.getInstance(requireContext()).contactDao()
            lifecycleScope.launch {
                withContext(Dispatchers.IO) { dao.insert(contact) }
                back()
            }
        }
        return view
    }
}
