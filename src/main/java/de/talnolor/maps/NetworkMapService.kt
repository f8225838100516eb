/*
 * Foreground service that downloads the chosen network maps one after another. A map name arrives
 * through the start intent or from a bound client calling enqueue. The head of the queue is the
 * map being downloaded: processQueue starts a MapDownloader for it, and DownloadCallback posts
 * progress, completion and error work to the main thread. finishCurrentMap then removes the head
 * and calls processQueue again, which either starts the next map or stops the service once the
 * queue is empty. The queue, pendingMaps, downloading and finishedCount are shared state, and one
 * progress notification reports them.
 */
package de.talnolor.maps

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import de.talnolor.android.R
import de.talnolor.main.TalnolorApp

import talnolor.DownloadListener
import talnolor.ErrorMessages
import talnolor.MapDownloader
import talnolor.MapsRefreshTask
import talnolor.NetworkMap
import talnolor.NetworkMapServiceUpdater
import talnolor.NetworkMapsScreen
import talnolor.NotificationBuilder
import talnolor.NotificationIds
import talnolor.RequestError
import talnolor.TrmOrNetworkMapRunnable

import java.util.LinkedList

class NetworkMapService : Service()
{

    /**
     * finishCurrentMap calls onPendingUpdated whenever a map ends and calls onMapFinished only
     * when the map succeeded.
     */
    interface MapServiceListener {
        fun onError(error: RequestError)
        fun onPendingUpdated(pendingMaps: LinkedHashMap<String, Any>)
        fun onMapFinished(mapName: String)
    }

    /**
     * Ongoing progress notification, built in onCreate and then changed in place by
     * updateNotification and onLoadingProgress.
     */
    lateinit var notificationBuilder: NotificationBuilder

    /**
     * Gives clients bound in the same process the service itself, so they can call enqueue and
     * register listeners.
     */
    inner class LocalBinder : Binder() {
        val service: NetworkMapService get() = this@NetworkMapService
    }

    private var currentDownloader : MapDownloader? = null

    /**
     * Number of maps finished since the queue last emptied; it sets the position and total shown
     * in the notification.
     */
    private var finishedCount: Int = 0
    /**
     * True from processQueue starting a map until finishCurrentMap; enqueue reads it so that only
     * one download runs at a time.
     */
    var downloading = false
    private val networkMapQueue = LinkedList<NetworkMap>()
    /**
     * Keyed by map id with value 0 when queued; the same map is handed to listeners after each
     * removal.
     */
    val pendingMaps = LinkedHashMap<String, Any>()
    private val mainHandler = Handler(Looper.getMainLooper())
    val listeners  = ArrayList<MapServiceListener>()

    /**
     * Presents a NetworkMap to MapDownloader; the zip and png names throw if baseName() returns
     * null.
     */
    class MapDownloadSource(private val networkMap: NetworkMap) : MapDownloader.MapDownloadSource
    {
        override val isReady: Boolean
            get() = networkMap.isReady

        override val zipName: String
            get() {
            return networkMap.baseName()!! + ".zip"
        }

        override val pngName: String
            get(){
            return networkMap.baseName()!! + ".png"
        }

        override val size: Int
            get() = networkMap.size()

        override val url: String
            get() = networkMap.mapUrl
    }

    class DownloadCallback(private val size: Int, private val service: NetworkMapService, private val networkMap: NetworkMap) : DownloadListener {

        override fun onLoadingComplete() {
            // Completion is handled on the main thread through the service's handler.
            service.mainHandler.post(MapsRefreshTask(1,service))
        }

        override fun onLoadingError(error: RequestError) {
            // A cancelled download gets no error notification, but TrmOrNetworkMapRunnable is
            // posted for every error.
            if (error.errorCode != RequestError.ErrorCode.CANCELLED) {

                NetworkMapService.notificationId.let {
                    // Not ongoing and without a progress bar, and it is posted under a fresh id,
                    // so it stays after the foreground notification is removed.
                    val notificationBuilder = service.createNotificationBuilder(progress = false, ongoing = false)
                    notificationBuilder.setContentTitle(networkMap.title)
                    notificationBuilder.setContentText(ErrorMessages.getMessage(service, error))
                    // posted apart from the service's own (progress) notification, which goes when the queue is done
                    (service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NotificationIds.nextId(), notificationBuilder.build())
                }
            }
            service.mainHandler.post(TrmOrNetworkMapRunnable(service,error,1))
        }

        override fun onLoadingProgress(loaded: Long) {
            // Computed in Long arithmetic: size 2000 and loaded 500 give 500*100/2000 = 25; a size
            // of 0 gives 0 rather than dividing by zero.
            val progress = if (size > 0) loaded * 100 / size else 0
            service.notificationBuilder.apply {
                setProgress(100, progress.toInt(), false)
                service.updateNotification()
            }
            service.mainHandler.post(NetworkMapServiceUpdater(service,networkMap,progress))
        }
    }

    /**
     * Registers the channel again on every call; Android allows this for an existing channel id.
     */
    fun createNotificationBuilder(progress: Boolean, ongoing: Boolean) : NotificationBuilder
    {
        val channelName = getString(R.string.haf_nav_title_network_map)

        val mNM = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        val notificationChannel = NotificationChannel("talnolor-networkmaps-channel", channelName, NotificationManager.IMPORTANCE_LOW)
        mNM?.createNotificationChannel(notificationChannel)

        val builder = NotificationBuilder(this,"talnolor-networkmaps-channel").apply {
            setPriority(Notification.PRIORITY_HIGH)
            // A tap opens TalnolorApp showing the network maps stack; FLAG_UPDATE_CURRENT replaces
            // the extras of an existing intent with request code 10.
            setContentIntent(PendingIntent.getActivity(this@NetworkMapService, 10, Intent("ACTION_SHOW_STACK",null,this@NetworkMapService,TalnolorApp::class.java).putExtra("EXTRA_STACK","networkmaps"), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            setSmallIcon(R.drawable.haf_push_info_icon)
            setOngoing(ongoing)
            setOnlyAlertOnce(true)

            if (progress) {
                setProgress(100, 0, false)
            }
        }
        return builder
    }

    override fun onCreate()
    {
        super.onCreate()
        // Built here because onStartCommand needs it for startForeground.
        notificationBuilder = createNotificationBuilder( progress = true, ongoing = true)

    }

    override fun onStartCommand(intent: android.content.Intent?, flags: Int, startId: Int): Int {
        // Enters the foreground with the shared notification before any map is queued.
        startForeground(notificationId,notificationBuilder.build())
        intent?.getStringExtra(NetworkMapsScreen.EXTRA_MAP_NAME)?.let { enqueue(it) }
        return super.onStartCommand(intent, flags, startId)
    }

    /** Queues the configured map [name] for download; the download starts unless one runs. */
    fun enqueue(name: String) {
        // Names that are already queued, including the current map, are ignored, and so are names
        // missing from NetworkMap.load.
        if (networkMapQueue.any { it.name == name }) return
        val map = NetworkMap.load(this, "").firstOrNull { it.name == name } ?: return
        networkMapQueue.add(map)
        pendingMaps[map.id] = 0
        // While a download runs, the new map waits until finishCurrentMap calls processQueue.
        if (!downloading) processQueue()
    }

    /**
     * Called when the download of the current network map ended. This always removes the map at the head
     * of the queue from the queue and the pending maps and notifies the listeners; if the map finished
     * successfully, the listeners are also told that it finished.
     */
    fun finishCurrentMap(finished: Boolean)
    {
        // Counted before removal so the total stays fixed: with three maps, the first shows 1 and
        // 3, and after it ends finishedCount 1 plus queue size 2 still gives 2 and 3.
        finishedCount++
        downloading = false
        // Throws if the queue is empty, so this may only be called while a map is current.
        val current = networkMapQueue.remove()
        val pending = pendingMaps
        pending.remove(current.id)
        for(listener in listeners){
            listener.onPendingUpdated(pending)
            if (finished) {
                listener.onMapFinished(current.name)

            }
        }
        processQueue()
    }

    fun processQueue()
    {
        // Empty queue: reset the count, remove the notification and stop the service.
        if(networkMapQueue.isEmpty()) {
            finishedCount = 0
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
            stopSelf()
        } else {
            // Keeps the service in the started state, so it keeps running when clients unbind.
            startService(Intent(this, NetworkMapService::class.java))

            // Only looks at the head; the map stays queued until finishCurrentMap.
            val networkMap = networkMapQueue.element()
            downloading = true

            updateNotification()

            val size = networkMap.size()
            val callback = DownloadCallback(size, this, networkMap)
            val downloadSource = MapDownloadSource(networkMap)
            val mapDownloader = MapDownloader(this, callback, downloadSource)
            mapDownloader.start()
            currentDownloader = mapDownloader
        }
    }

    fun updateNotification(){
        // Null when the queue is empty, which leaves the title empty.
        val current = networkMapQueue.firstOrNull()
        val queueSize = networkMapQueue.size


        notificationBuilder.apply {
            setContentTitle(current?.title)
            setContentText(getString(R.string.haf_network_downloading_message, (finishedCount + 1), (queueSize + finishedCount)))
            // Posting again under the same id replaces the shown notification.
            startForeground(notificationId,build())
        }
    }

    override fun onBind(intent: Intent): IBinder
    {
        // Each bind gets a new binder, but every binder returns this same service.
        return LocalBinder()
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Every map still queued is removed and cancelled.
        while(!networkMapQueue.isEmpty()) {
            networkMapQueue.remove().cancel();
        }
    }

    companion object {
        /**
         * Fixed once per process, so each startForeground call updates the same notification.
         */
        val notificationId = NotificationIds.nextId()
    }


}
