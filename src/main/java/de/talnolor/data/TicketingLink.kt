package de.talnolor.data

import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType

/**
 * A link into the ticketing SDK: which library, and either a trip (locations, date, travellers) or
 * a product with its query parameters, for the service [service].
 */
data class TicketingLink(
    val libraryType: TicketingLibraryType,
    val linkType: Int,
    val title: String?,
    val text: String?,
    val originId: String?,
    val originName: String?,
    val destinationId: String?,
    val destinationName: String?,
    val date: String?,
    val time: String?,
    val tariffClass: String?,
    val travellers: String?,
    val travellerCount: Int,
    val reconstructionKey: String?,
    val standalone: Boolean,
    val parameters: String?,
    val productId: String?,
    val service: String?
)
