package talnolor

import java.io.Serializable

/**
 * What a location search screen ([LocationSearchFragment]) offers: the text it starts with, its hint,
 * whether a typed text may be taken as it is, the extra suggestion sources (contacts, groups,
 * favourites), the server search's filter and context, the start/target notice and what a location
 * to refine shows.
 */
class LocationSearchConfiguration @JvmOverloads constructor(
    @JvmField var initialText: String? = null,
    @JvmField var hint: String? = null,
    @JvmField var freeTextAllowed: Boolean = false,
    @JvmField var isTargetSearch: Boolean = false,
    @JvmField var showStartTargetNotice: Boolean = false
) : Serializable {
    @JvmField var contactsEnabled: Boolean = false
    @JvmField var groupsEnabled: Boolean = false
    @JvmField var favoritesEnabled: Boolean = false

    /** The location types the server search returns (LocMatch data source); null: all. */
    @JvmField var searchFilter: LocMatchDataSource? = null

    /** The place the search is made for (for instance "tripplanner"); ranks nothing here, goes to tracking. */
    @JvmField var searchContext: String? = null
    @JvmField var extendedSearch: Boolean = false

    /** Whether the refine screen offers to mark the locations as favourites. */
    @JvmField var verifyOptions: Boolean = false

    /** Whether the result rows offer to mark their location as a favourite. */
    @JvmField var options: Boolean = false

    companion object {
        private const val serialVersionUID = 1L
    }
}
