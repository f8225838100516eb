/*
 * Single LiveData observer whose mode decides how the owner, view and value are cast and updated.
 * In mode 0 it fills a via list from the request's anti-vias. In any other mode it stores the
 * request on the overview fragment, rewrites its options description, and shows the shortcut
 * action only when the request has no journey.
 */
package talnolor

import de.talnolor.app.MainConfig
import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.ui.view.ViaListView
import de.talnolor.utils.ConnectionOptionDescriptionProvider

class ObserverHandler(private val mode: Int, private val view: View, private val owner: Any) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (mode) {
            // These casts throw ClassCastException when the mode does not match the owner and view
            // passed in.
            0 -> {
                owner as ConnectionOptionsScreen
                view as ViaListView
                value as ConnectionRequestParams?

                if (value != null) {
                    val viaCount = MainConfig.instance.getAntiViaCount()

                    val vias: Array<Location?> = value.antiVias

                    // Reads one slot per configured count, so the anti-via array must have at
                    // least that many entries. For example, a count of 2 fills vias[0] and
                    // vias[1].
                    for (i in 0 until viaCount) {
                        view.setViaInputText(i, vias[i]?.name)
                        view.setViaDeleteVisibility(i, if (vias[i] != null) View.VISIBLE else View.GONE)
                    }
                }
            }
            else -> {
                owner as ConnectionOverviewFragment
                // Non-null cast: a null value throws here, whereas mode 0 ignores null.
                value as ConnectionRequestParams

                owner.requestParams = value

                val optionsDescriptionView = view.requireViewById<OptionDescriptionView>(R.id.options_description)
                val optionDescriptionProvider = ConnectionOptionDescriptionProvider(owner.requireContext(), value)

                optionsDescriptionView.setDescriptionText(
                    OptionDescriptionView.buildDescriptionText(optionDescriptionProvider, optionsDescriptionView.context.resources)
                )
                optionsDescriptionView.visibility = OptionDescriptionView.visibilityFor(optionDescriptionProvider)

                // Reads the request just stored, so the action is visible exactly when the journey
                // is null.
                owner.shortcutAction?.setVisible(owner.requestParams?.journey == null)
            }
        }
    }
}
