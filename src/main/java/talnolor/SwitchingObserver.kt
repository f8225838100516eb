/*
 * One observer class whose behaviour is chosen by the method number given at construction; each
 * branch casts owner and the changed value to its own types, so a mismatch throws
 * ClassCastException. Branch 0 updates the photo flags of an emergency contact input, 1 swaps or
 * reloads map content for a push entity, and 2 sets up actions for a push subscription. Any other
 * number refreshes the journey details screen with the new journey.
 */
package talnolor

import android.graphics.drawable.Drawable
import de.talnolor.android.R
import de.talnolor.app.dataflow.Dataflow
import de.talnolor.data.BasePushAbo
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.Journey
import de.talnolor.data.PushNotificationEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SwitchingObserver(
    private val method: Int,
    private val owner: Any?
) : e44<Any?> {

    override fun onChanged(value: Any?) {
        when (method) {
            0 -> {
                val addon = owner as EmergencyContactEditScreen.InputState
                val displayLogo = value as Drawable?

                addon.hasPhoto = displayLogo != null
                val contact = addon.outer.emergencyContact
                // True when there is no contact yet or the new drawable is a different object from
                // the stored one; identity, not equality, is compared.
                addon.photoChanged = contact == null || contact.drawable !== displayLogo

                addon.refresh()
            }
            1 -> {
                val viewHolder = owner as MapItemPresenter
                val entity = value as PushNotificationEntity?
                val expeditionViewModel = viewHolder.mapViewModel
                val activeMapData = expeditionViewModel.mapDataLiveData.value
                val mapData = entity?.let {
                    viewHolder.contents.get(it.id)
                }
                // If the entity's id maps to stored content, the content currently shown is
                // removed and that stored content is added instead.
                if (mapData != null) {
                    expeditionViewModel.removeFromMap(activeMapData?.entry?.content)
                    expeditionViewModel.addToMapAsync(mapData)
                } else if (activeMapData != null) {
                    val previousListener = viewHolder.listener
                    val loader = viewHolder.loader
                    if (previousListener != null) {
                        loader.removeListener(previousListener)
                        loader.job.cancel()
                    }
                    val listener = viewHolder.Listener(entity?.id)
                    viewHolder.listener = listener
                    loader.addListener(listener)
                    val content = activeMapData.entry.content
                    GlobalScope.launch(block = MapContentLoadBlock(loader, content, null, entity, null))
                }

                viewHolder.updateEntity(entity)
            }
            2 -> {
                val fragment = owner as PushAboScreen
                val pushAboMessage = value as BasePushAbo?
                if (pushAboMessage != null) {
                    fragment.aboActions = PushAboActions(pushAboMessage, Dataflow.scopeOf(fragment))
                    Dataflow.providerOf(fragment).get(PushAboRequest::class.java).setAbo(pushAboMessage, false)
                    // The edit action is added unless the abo is a connection push abo and the
                    // config flag hides single push options.
                    if (pushAboMessage !is ConnectionPushAbo || !AppConfig.instance.getBoolean("PUSH_HIDE_SINGLE_PUSH_OPTIONS", false)) {
                        fragment.addSimpleMenuAction(R.string.haf_text_push_edit, 0, PushEditAction(1, fragment, pushAboMessage))
                    }
                } else {
                    // With no abo, a deferred action is posted to the content view instead.
                    fragment.contentView.post(DeferredAction(2, fragment))
                }

                return
            }
            else -> {
                val screen = owner as JourneyDetailsScreen
                val addon2 = value as Journey
                JourneyDetailsScreen.updateJourney(screen, addon2)
                return
            }
        }
    }
}
