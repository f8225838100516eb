package talnolor

import de.talnolor.data.Location

/** ViaObserver names the via list's state ViaViewModel. */
typealias ViaViewModel = ViaEditController

/**
 * The via list's state: a copy of the current connection request ([requestState]); [save] makes a
 * changed copy the current request.
 */
class ViaEditController(private val holder: RequestHolder<ConnectionRequest> = RequestParams.instance) {
    val requestState: MutableLiveData<ConnectionRequest> = MutableLiveData(holder.get())

    fun save(request: ConnectionRequest) {
        holder.modify {
            startLocation = request.startLocation
            destination = request.destination
            initVias(request.viaLocations)
            request.durations.copyInto(durations)
            request.viaIndexes.copyInto(viaIndexes)
        }
        requestState.value = holder.get()
    }

    /** The fields in list order (start, vias, target), each with its stay time. */
    fun fields(request: ConnectionRequest): List<KeyValuePair<Location?, Int?>> =
        listOf(KeyValuePair<Location?, Int?>(request.startLocation, null)) +
            request.viaLocations.mapIndexed { i, via -> KeyValuePair<Location?, Int?>(via, request.durations[i]) } +
            KeyValuePair<Location?, Int?>(request.destination, null)

    /** Saves the fields in their new order: the first is the start, the last the target. */
    fun saveOrder(fields: List<KeyValuePair<Location?, Int?>?>) {
        val request = ConnectionRequest(holder.get())
        request.startLocation = fields.first()?.first
        request.destination = fields.last()?.first
        val vias = fields.subList(1, fields.size - 1)
        request.initVias(vias.map { it?.first }.toTypedArray())
        vias.forEachIndexed { i, via -> request.durations[i] = via?.second ?: 0 }
        save(request)
    }
}
