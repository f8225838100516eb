package de.talnolor.tariff

import de.talnolor.data.Tariff
import de.talnolor.data.TariffFareSet
import kotlinx.serialization.Serializable

/**
 * The tariffs a tariff list shows: the [tariff] loaded and its fare sets in [groups] (one group of
 * fare sets, each with its fares).
 */
open class TariffResult(@JvmField val tariff: Tariff?, @JvmField val groups: List<TariffGroup>) {
    /** The groups under the name the filter set-up reads them by. */
    val tickets: List<TariffGroup> get() = groups
}

/** A group of fare sets of a tariff list. */
class TariffGroup(@JvmField val name: String?, @JvmField val tariffs: List<TariffFareSet>) {
    val ticketRows: List<TariffFareSet> get() = tariffs
}

/** The state of a tariff list as its loaders keep it. */
typealias TariffState = TariffResult

/** A tariff info box (a box of fares shown apart, e.g. for a zone): its id, title and tariff. */
@Serializable
class TariffInfoBox(val id: String, val title: String? = null, val tariff: Tariff? = null)

/** The info boxes shown together with one (swipeable boxes). */
@Serializable
class TariffInfoBoxGroupDefinition(val boxes: List<TariffInfoBox> = emptyList())
