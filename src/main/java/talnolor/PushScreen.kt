package talnolor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushManager
import de.talnolor.notification.messaging.PushMessageHandler
import de.talnolor.ui.notification.viewmodel.PushUpdateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The push centre (the "push" stack): the user's alerts as the store holds them, each with its
 * latest message, pause today / resume and delete. Pull to refresh drops the alerts the push
 * server no longer has.
 */
open class PushScreen : BaseScreenFragment() {

    val pushManager: PushManager = PushManager.getInstance()
    private var abos: List<PushAbo> = emptyList()
    private lateinit var adapter: AboAdapter
    private lateinit var emptyHint: View
    private lateinit var refreshLayout: SwipeRefreshLayout

    /** The id of the alert to single out (from a notification), or null. */
    open val highlightedAboId: String?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pushManager.init(requireContext())
        setTitle(R.string.haf_nav_title_alerts)
        // each time the push centre starts, the abos are brought in line with the push server in the background
        lifecycle.addObserver(PushUpdateListener(requireContext(), requireActivity() as AppCompatActivity))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_subscriptions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.requireViewById<RecyclerView>(R.id.list_subscriptions)
        emptyHint = view.requireViewById(R.id.push_text_no_subscriptions)
        refreshLayout = view.requireViewById(R.id.swipe_refresh)
        adapter = AboAdapter()
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        refreshLayout.setOnRefreshListener { runAction { pushManager.refresh(requireContext()) } }
    }

    /** Shows the list anew when a message or a pause changed an alert. */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = reload()
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(updateReceiver, IntentFilter(PushMessageHandler.ACTION_UPDATE_UI))
        reload()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver)
    }

    /** Reads the stored alerts again and shows them. */
    fun reload() {
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) { pushManager.store.getAbos() }
            abos = loaded
            adapter.notifyDataSetChanged()
            emptyHint.visibility = if (abos.isEmpty()) View.VISIBLE else View.GONE
            refreshLayout.isRefreshing = false
        }
    }

    /** Runs a store action off the main thread, then shows the list again; a failure is told in a toast. */
    fun runAction(action: suspend () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { action() }
            } catch (e: Exception) {
                Toast.makeText(requireContext(), R.string.haf_push_action_error, Toast.LENGTH_LONG).show()
            }
            reload()
        }
    }

    private fun confirmDelete(abo: PushAbo) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.haf_text_push_delete_abo)
            .setMessage(abo.description)
            .setPositiveButton(android.R.string.ok) { _, _ -> runAction { pushManager.store.deleteAbo(abo) } }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private inner class AboAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = abos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_push_abo_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val abo = abos[position]
            val view = holder.itemView
            val paused = abo.isPausedAt(System.currentTimeMillis())
            view.requireViewById<TextView>(R.id.push_abo_title).text = abo.description
            view.requireViewById<TextView>(R.id.push_abo_status).setText(
                if (paused) R.string.haf_push_status_paused else R.string.haf_push_status_active
            )
            val message = view.requireViewById<TextView>(R.id.push_abo_message)
            val last = abo.events.lastOrNull()
            message.text = last?.text
            message.visibility = if (last == null) View.GONE else View.VISIBLE
            view.setBackgroundResource(if (abo.id == highlightedAboId) R.color.haf_push_highlight else 0)
            val pause = view.requireViewById<TextView>(R.id.button_push_pause_today)
            pause.setText(if (paused) R.string.haf_push_resume else R.string.haf_push_pause_today)
            pause.setOnClickListener { runAction { pushManager.store.setPausedToday(abo, !paused) } }
            view.requireViewById<View>(R.id.button_push_delete).setOnClickListener { confirmDelete(abo) }
        }
    }

    companion object {
        /** The navigation mode the push centre's screens are shown with (push onto the stack). */
        @JvmField
        val screenMode: Int = 7
    }
}
