/*
 * Suspending task that deletes from the sync state's store every stored id that is not in the
 * valid id list.
 */
package talnolor

import de.talnolor.data.push.PushSyncState

class RemoveInvalidAbosTask(val validAboIds: List<String>)  {

    suspend operator fun invoke(syncData: PushSyncState) {
        (syncData.aboStore.aboIds()).forEach {
            if (it !in validAboIds) {
                syncData.aboStore.removeAbo(it)
            }
        }
    }
}
