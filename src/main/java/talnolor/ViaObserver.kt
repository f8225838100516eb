/*
 * On each change, copies a connection request's via stops into the via list view, setting title,
 * delete button, duration state and value for each slot.
 */
package talnolor

import android.view.View
import de.talnolor.data.history.asSmart
import de.talnolor.ui.view.ViaListView

class ViaObserver(@JvmField val viewModel: ViaViewModel, @JvmField val viaListView: ViaListView) : ChangeObserver<Any?> {
	override fun onChanged(connectionRequest: Any?) {
		val request = connectionRequest as ConnectionRequest?
		with(viewModel) {
			with(viaListView) {
				// A null request leaves the view as it is.
				if (request != null) {
					for (i in 0 until AppConfig.instance.getViaCount()) {
						val via = request.locations[i]?.asSmart()

						val viaNotNull = via != null
						setViaInputText(i, if (viaNotNull) via!!.title else null)
						setViaDeleteVisibility(i, if (viaNotNull) View.VISIBLE else View.GONE)
						setDurationEnabled(i, viaNotNull)
						// An empty slot gets duration 0 instead of the request's value.
						setDurationValue(i, if (viaNotNull) request.durations[i] else 0)
					}
				}
			}
		}
	}
}
