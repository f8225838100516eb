package talnolor

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.talnolor.android.R
import de.talnolor.app.dataflow.ScopedViewModels
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushManager
import de.talnolor.data.rss.RssChannel
import de.talnolor.notification.messaging.PushMessageHandler
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.UiUtils
import de.talnolor.utils.putRequestParams
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

// The tasks SubscriptionsFragment posts on its handler or runs in the background.

/** Shows the progress of a load and what a push centre screen does when it ends. */
interface LoadingCallbacks {
    fun onLoadingStarted()
    fun onLoadingFinished()
    fun onLoadingFailed(message: CharSequence)
}

/** A running load of the push centre, cancelled with its [call]. */
class PushRequestLoader(val call: Job)

/** Opens an alert in the push set-up (PushSubscribeFragment) for editing. */
open class EditAboTask(val kind: Int, val fragment: SubscriptionsFragment, val abo: PushAbo) : Runnable {
    override fun run() {
        fragment.handler.post {
            val scopeName = "pushcenter-edit-" + abo.id
            ScopedViewModels.get(fragment.requireActivity(), fragment, scopeName).get(PushAboRequest::class.java).setAbo(abo, false)
            FragmentNavigator.of(fragment).setStackFragment(PushSubscribeFragment.newInstance(scopeName, null), null, 7)
        }
    }
}

class EditCommuterAboTask(kind: Int, fragment: SubscriptionsFragment, abo: PushAbo) : EditAboTask(kind, fragment, abo)

class EditRegionAboTask(kind: Int, fragment: SubscriptionsFragment, abo: PushAbo) : EditAboTask(kind, fragment, abo)

/** A reminder is set on its connection's details. */
class EditReminderTask(val kind: Int, val fragment: SubscriptionsFragment, val holder: ConnectionHolder) : Runnable {
    override fun run() {
        fragment.handler.post {
            val screen = ConnectionDetailsScreen()
            holder.request?.let { screen.arguments = Bundle().putRequestParams("de.talnolor.arguments.details.requestParams", it) }
            ConnectionDetailsModel.forScreen(fragment.requireActivity(), screen).setConnection(holder.connection, holder.searchContext, holder.result, holder.request)
            FragmentNavigator.of(fragment).setStackFragment(screen, null, 7)
        }
    }
}

/** Pauses an alert today, or makes it active again, on the push server and in the store. */
class ToggleAboTask(val fragment: SubscriptionsFragment, val abo: PushAbo) : Runnable {
    override fun run() {
        val context = fragment.requireContext().applicationContext
        try {
            runBlocking { PushManager.getInstance().store.setPausedToday(abo, !abo.isPausedAt(System.currentTimeMillis())) }
        } catch (e: Exception) {
            fragment.handler.post { UiUtils.showToast(context, R.string.haf_push_action_error) }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(PushMessageHandler.ACTION_UPDATE_UI))
    }
}

/** Asks whether to delete an alert; yes deletes it on the push server and in the store. */
class ConfirmDeleteAbo(val fragment: SubscriptionsFragment, val title: String, val abo: PushAbo) : Runnable {
    override fun run() {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setMessage(abo.description)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                fragment.execute {
                    val context = fragment.requireContext().applicationContext
                    try {
                        runBlocking { PushManager.getInstance().store.deleteAbo(abo) }
                    } catch (e: Exception) {
                        fragment.handler.post { UiUtils.showToast(context, R.string.haf_push_action_error) }
                    }
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(PushMessageHandler.ACTION_UPDATE_UI))
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/** Asks whether to switch a news channel's push off. */
class ConfirmDeleteRssAbo(val fragment: SubscriptionsFragment, val title: String, val channel: RssChannel) : Runnable {
    override fun run() {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setMessage(channel.name)
            .setPositiveButton(android.R.string.ok, RssChannelClickListener(fragment, channel))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/** What runs when a news channel's push switch is done: kind 1 shows the push centre's lists anew. */
class SubscriptionCallback(val kind: Int, val fragment: SubscriptionsFragment) : Runnable {
    override fun run() {
        if (kind == 1) fragment.viewModel.updateData(false)
    }
}

/** Asks whether to delete a reminder. */
class ConfirmDeleteReminder(val fragment: SubscriptionsFragment, val title: String, val holder: ConnectionHolder, val kind: Int) : Runnable {
    override fun run() {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(title)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ReminderManager.getInstance(fragment.context).cancel(Reminder.idOf(holder.connection))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/** Shows the progress dialog of a load, which the user may cancel. */
class ShowProgressTask(
    val fragment: SubscriptionsFragment,
    val context: android.content.Context,
    val message: String,
    val cancelListener: DialogInterface.OnCancelListener
) : Runnable {
    override fun run() {
        fragment.progressDialog = ProgressDialog.show(context, null, message, true, true, cancelListener)
    }
}

/** Shows the progress dialog of a load that [cancelListener] cancels. */
class PostDialogTask(val kind: Int, val fragment: SubscriptionsFragment, val cancelListener: DialogInterface.OnCancelListener) : Runnable {
    override fun run() {
        fragment.progressDialog = ProgressDialog.show(
            fragment.requireContext(), null, fragment.getString(R.string.haf_push_load_connection), true, true, cancelListener
        )
    }
}

/** Cancelling the progress dialog drops the result of [controller]'s search. */
class CancelLoadListener(val controller: PushAboController) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        controller.listener = null
    }
}

/** The alternatives of an alert were worked out: the overview searches them. */
class AlternativesCallback(val fragment: SubscriptionsFragment, val actions: PushAboActions) : PushAboActions.AboCallback {
    override fun onDone() {
        val overview = ConnectionOverviewFragment()
        overview.arguments = ConnectionOverviewFragment.Companion.Arguments.createArguments(actions.reqParams!!, false, false, null, false, true)
        FragmentNavigator.get(fragment).push(overview, 7)
    }
}

/** Makes the entries of the push centre's lists. */
class SubscriptionAddAdapter(val fragment: SubscriptionsFragment) : EntryItemFactory {
    // a trip alarm's connection has alternatives (PushAboActions.loadAlternatives)
    override fun createEntryItem(obj: Any?): EntryItem = SubscriptionEntryItem(fragment.requireContext(), obj as PushListItem, alternatives = true)
}

class CommuterAlarmAddAdapter(val fragment: SubscriptionsFragment) : EntryItemFactory {
    override fun createEntryItem(obj: Any?): EntryItem = SubscriptionEntryItem(fragment.requireContext(), obj as PushListItem)
}

class JourneyAlarmAddAdapter(val fragment: SubscriptionsFragment) : EntryItemFactory {
    override fun createEntryItem(obj: Any?): EntryItem = SubscriptionEntryItem(fragment.requireContext(), obj as PushListItem)
}

class ReminderAddAdapter(val fragment: SubscriptionsFragment) : EntryItemFactory {
    override fun createEntryItem(obj: Any?): EntryItem {
        val holder = obj as ConnectionHolder
        // a reminder has no pause (SubscriptionsFragment.ReminderCallbacks)
        return SubscriptionEntryItem(fragment.requireContext(), object : SubscriptionEntry {
            override fun getId(): String = holder.connection.routeId ?: ""
            override fun getDepartureText(): String? = holder.request?.startLocation?.name
            override fun getArrivalText(): String? = holder.request?.destination?.name
            override fun getSubText(context: android.content.Context): String = ""
        }, pausable = false)
    }
}

class NewsAddAdapter(val fragment: SubscriptionsFragment) : EntryItemFactory {
    override fun createEntryItem(obj: Any?): EntryItem {
        val channel = (obj as de.talnolor.data.rss.RssSubscription).channel
        // a news alert has no pause or edit (SubscriptionsFragment.NewsCallbacks)
        return SubscriptionEntryItem(fragment.requireContext(), object : SubscriptionEntry {
            override fun getId(): String = channel.id
            override fun getDepartureText(): String? = channel.name
            override fun getArrivalText(): String? = null
            override fun getSubText(context: android.content.Context): String = channel.description ?: ""
        }, pausable = false, editable = false)
    }
}

/** Adding an alert starts at the trip planner, whose connections offer the alert. */
class AddSubscriptionScreen {
    class Builder {
        fun show(navigator: TalnolorViewNavigator) = navigator.showStack(de.talnolor.app.menu.navigationactions.ConnectionSearch)
    }
}

/** Adding a news alarm: the news channels, each with its push switch. */
typealias AddNewsAlarmScreen = NewsScreen

typealias ConnectionDetailsModel = ConnectionDetailsViewModel

/** A repeating alert's connection was found again: its request, at the next time it runs, gives the alternatives. */
class AlternativesListener(val actions: PushAboActions, val callback: PushAboActions.AboCallback) : PushAboController.Listener {
    override fun onConnectionFound(connection: Connection2, request: ConnectionRequest) {
        actions.reqParams = ConnectionRequest(request)
        actions.updateRequestTime()
        callback.onDone()
    }

    override fun onNotFound() {}
}

typealias RequestPushAbo = ReqParamsPushAbo
