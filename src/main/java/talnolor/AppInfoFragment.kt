package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.AppInfoFormatter

class AppInfoFragment : BaseScreenFragment() {

    init {
        isTitleSet = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(requireContext().resources.getString(R.string.haf_settings_about))
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        val layout: ViewGroup? = inflater.inflate(R.layout.haf_screen_app_info, container, false) as ViewGroup

        val context = activity
        val model = AppInfoModel(context)

        // context!! throws if the fragment is not attached to an activity at this point.
        layout?.findViewById<TextView?>(R.id.text_title)?.text = context!!.getString(R.string.haf_app_name)
        layout?.findViewById<TextView?>(R.id.text_app_info_copyright)?.text =
            AppInfoFormatter.getCopyrightString(context)
        layout?.findViewById<View?>(R.id.text_app_info_legal)?.setOnClickListener(AbButtonClickListener(2, model))

        val tableLayout = layout?.findViewById<TableLayout?>(R.id.table_app_info) ?: return layout

        for (infoLine in model.lines) {
            // The row is inflated against the table only for its layout parameters, and is
            // attached later by addView.
            val row = inflater.inflate(R.layout.haf_row_app_info, tableLayout, false) as TableRow
            val label = row.findViewById<TextView>(R.id.text_app_info_label)
            val value = row.findViewById<TextView>(R.id.text_app_info_value)
            label?.text = infoLine.label
            value?.text = infoLine.value
            // Only entries that carry an action become clickable, and the row layout must then
            // contain the value view.
            if (infoLine.action != null) {
                value!!.setOnClickListener(InfoLineClickListener(2, infoLine.action))
            }
            tableLayout.addView(row)
        }

        return layout
    }
}
