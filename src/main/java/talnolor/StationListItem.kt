/*
 * A station list entry whose selection can be switched off. It shows products only for type-1
 * locations that have products, unless the app config hides them.
 */
package talnolor

import android.content.Context
import de.talnolor.data.Location

class StationListItem(location: Location, context: Context, private val enabled: Boolean) : dh3(context, location) {

    private val showsProducts: Boolean = !AppConfig.instance.getBoolean("STATION_LIST_HIDE_PRODUCTS", false) && location.type == 1 && !location.products.isEmpty()

    override fun isSelectable() = enabled && super.isSelectable()

    override fun isShowingProducts() = showsProducts

    override fun lacksGeoPoint() = mapPoint == null || getLocation().geoPoint == null

    override fun hidesProducts() = !showsProducts

}
