package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.data.ProductFilterOption

/** The product options of the station board: its filter buttons and the groups of its grouped rows. */
object ProductFilters {
    enum class Group { STB_FILTER, STB_GROUPS }

    /** The options of [group]: one each product class the station board offers. */
    @JvmStatic
    fun getOptions(context: Context, group: Group): List<ProductFilterOption> =
        ProductFilterFactory.create(MainConfig.instance.productSettings, ProductFilterFactory.Usage.STATION_TABLE).options
}

/** Makes the options of a product filter bar. */
object ProductFilterOptionsProvider {
    /** Which options: those of [group]. */
    class Config(@JvmField val group: ProductFilters.Group)

    /** The options of [config] that hold a product of [availableProducts]. */
    @JvmStatic
    fun create(context: Context, config: Config, availableProducts: Int): List<ProductFilterOption> =
        ProductFilters.getOptions(context, config.group).filter { it.productMask and availableProducts != 0 }
}

/** Hears the products a filter bar selects (a class mask; 0 = no filter). */
fun interface ProductSelectionListener {
    fun onSelectionChanged(selectedProducts: Int)
}
