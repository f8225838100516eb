/*
 * Builds in code a vertical row of a text field, prefilled from the initials argument, and an OK
 * button. OK trims the typed text and passes it to done, which may report it through
 * FragmentResultManager and then always leaves the screen.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager

/**
 * Edits the initials a quick destination shows instead of an icon (argument
 * "TakeMeThereInitialsEditScreen.initials"); OK sends them back under the request key.
 */
class TakeMeThereInitialsEditScreen : BaseScreenFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_takemethere_initials_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rows = LinearLayout(requireContext())
        rows.orientation = LinearLayout.VERTICAL
        // A missing initials argument leaves the field empty.
        val input = EditText(requireContext()).apply { setText(arguments?.getString(KEY_INITIALS)) }
        rows.addView(input)
        rows.addView(Button(requireContext()).apply {
            setText(android.R.string.ok)
            // Trimming turns input such as "  AB " into "AB" before it is checked and sent.
            setOnClickListener { done(input.text.toString().trim()) }
        })
        return rows
    }

    private fun done(initials: String) {
        val key = arguments?.getString("TakeMeThereInitialsEditScreen.requestKey")
        // Blank input, or a missing request key, sends no result; back() below still runs, so OK
        // always closes the screen.
        if (key != null && initials.isNotEmpty()) FragmentResultManager.sendResult(bundleOf(KEY_INITIALS to initials), key)
        back()
    }

    companion object {
        const val KEY_INITIALS = "TakeMeThereInitialsEditScreen.initials"
    }
}
