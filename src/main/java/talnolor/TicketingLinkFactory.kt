package talnolor

import de.talnolor.data.FilterInfoData
import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType
import de.talnolor.data.TicketingLink

/** Builds the ticketing SDK link of a shop product: the product and its filter values as query. */
object TicketingLinkFactory {
    @JvmStatic
    fun create(filter: FilterInfoData, query: String, title: String?, reconstructionKey: String?): TicketingLink {
        val parameters = (filter.values.map { (k, v) -> "$k=$v" } + query.trimStart('?', '&'))
            .filter { it.isNotEmpty() }.joinToString("&")
        return TicketingLink(
            TicketingLibraryType.EOS, 1, title ?: filter.name, null, null, null, null, null, null, null,
            null, null, 0, reconstructionKey, false,
            parameters,
            filter.productId,
            AppConfig.instance.getString("EOS_SERVICE", "talnolor")
        )
    }
}
