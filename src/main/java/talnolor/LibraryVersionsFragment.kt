/*
 * Tab that lists library versions, attaching a LibraryVersionsAdapter to the list view if the
 * inflated layout contains one.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R

class LibraryVersionsFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.haf_tab_library_versions, container, false).apply {
        findViewById<RecyclerView>(R.id.list_versions)?.adapter = LibraryVersionsAdapter(requireContext())
    }
}
