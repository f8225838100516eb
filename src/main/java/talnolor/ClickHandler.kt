/*
 * Click listener whose integer kind picks the action: kind 0 fires an event with the map view
 * model's foreground position, while any other kind resets the tariff search fragment's request
 * time.
 */
package talnolor

import android.view.View
import de.talnolor.data.RequestTime
import de.talnolor.map.viewmodel.MapEventUtils
import de.talnolor.map.viewmodel.MapViewModel

class ClickHandler(val kind: Int, val owner: Any) : View.OnClickListener {
  public override fun onClick(view: View): Unit {
    // The owner must match the kind, since each branch casts it without a check.
    when(this.kind) {
      0 -> {
        val model = this.owner as MapViewModel
        MapEventUtils.trigger(model.foregroundPosition)
      }
      else -> {
        val fragment = this.owner as TariffSearchFragment
        // a null time selects the "now" mode
        if (AppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
          fragment.requestViewModel.requestTime.postValue(null)
        } else {
          // With the setting off, an explicit RequestTime(0) is posted instead of null.
          fragment.requestViewModel.requestTime.postValue(RequestTime(0))
        }
      }
    }
  }
}
