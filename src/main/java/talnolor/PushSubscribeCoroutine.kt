/*
 * Registers the abo through PushGcmRegistration, then subscribes it in the push manager's store.
 * Any PushException is rethrown.
 */
package talnolor

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushManager

class PushSubscribeCoroutine(private val pushSubscribe: PushDialogHelper, private val abo: PushAbo) {

    suspend fun subscribe(push: PushManager) {
        try {
            PushGcmRegistration.registerAbo(pushSubscribe.context, abo)
            push.store.subscribe(abo)
        } catch (pe: PushException) {
            // error code -8: a connection abo is also removed from the local store
            if (pe.errorCode == -8 && abo is ConnectionPushAbo) {
                push.store.deleteAbo((abo as ConnectionPushAbo).id)
            }
            // Rethrown in every case, so callers still see the failure after any local cleanup.
            throw pe
        }
    }
}
