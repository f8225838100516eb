/*
 * Tracks positioning requests for a location backend that subclasses supply through createRequest
 * and createLastLocationTask. start creates one PositioningRequest per LocationServiceRequest and
 * stores it in requestsByRequest under that key; cancelRequest and stopAll cancel requests and
 * remove them again. Clients take ids from allocateId and hand them back with release. Releasing
 * the last outstanding id stops all requests and reports SERVICE_DISCONNECTED to them. Service
 * methods lock the service, request methods lock the request, and a single scheduler thread runs
 * request timeouts.
 */
package de.talnolor.positioning;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.utils.AppUtils;

import talnolor.LocationServiceRequest;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class LocationService {

    /**
     * The counter is static, so ids stay unique across every service instance in the process, not
     * just within one.
     */
    public static final AtomicInteger idCounter = new AtomicInteger();
    public final Context appContext;
    public final ScheduledExecutorService scheduler;
    /**
     * This set is a plain HashSet, so it is only touched under the service monitor, in allocateId
     * and release.
     */
    public final HashSet activeIds = new HashSet<>();
    public final ConcurrentHashMap requestsByRequest = new ConcurrentHashMap<>();
    public final LocationPermissionChecker permissionChecker;

    public LocationService(Context context) {
        new Vector<>();
        appContext = context.getApplicationContext();
        // A single-threaded pool, so timeout tasks from all requests run one after another.
        scheduler = Executors.newScheduledThreadPool(1);
        permissionChecker = new LocationPermissionChecker(context);
    }

    public final int allocateId() {
        synchronized (this) {
            int id = idCounter.getAndIncrement();
            activeIds.add(id);
            return id;
        }
    }

    public final synchronized void cancelRequest(LocationServiceRequest aRequest) {
        // An unknown request, or one already removed, is a no-op.
        PositioningRequest pRequest = (PositioningRequest) requestsByRequest.get(aRequest);
        if (pRequest != null) {
            pRequest.cancel();
            requestsByRequest.remove(aRequest);
        }
    }

    /**
     * The task is run on the calling thread before it is returned. Once the caller cancels the
     * returned task, its set no longer forwards to the callback.
     */
    public final LastLocationTask getLastLocation(final LastLocationCallback cb) {
        LastLocationTask task = createLastLocationTask(cb);
        task.run();
        return task;
    }

    public final synchronized boolean isLocationEnabled() {
        try {
            // Any location mode other than off counts as enabled. A missing setting yields false,
            // and the error is logged only in debug builds.
            return Settings.Secure.getInt(appContext.getContentResolver(), "location_mode") != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            if (AppUtils.isDebug()) {
                Log.e("LocationService", "", e);
            }
        }
        return false;
    }

    public final synchronized void release(int id) {
        // Ids that are unknown or already released are ignored, so a second release cannot stop
        // requests. If ids 3 and 4 are active, release(3) leaves requests running and release(4)
        // empties the set and calls stopAll.
        if (!activeIds.contains(id))
            return;
        activeIds.remove(id);
        if (!!activeIds.isEmpty()) {
            stopAll();
        }
    }

    public abstract LastLocationTask createLastLocationTask(final LastLocationCallback callback);

    public abstract PositioningRequest createRequest(LocationServiceRequest request);

    public final synchronized void stopAll() {
        Iterator iterator = requestsByRequest.values().iterator();
        while (iterator.hasNext()) {
            // For one-shot requests, notifyError calls back into cancelRequest and removes the
            // entry during this loop. The ConcurrentHashMap iterator tolerates that removal. The
            // final clear drops the repeating requests that stay in the map.
            PositioningRequest request = (PositioningRequest) iterator.next();
            request.cancel();
            request.notifyError(PositioningCallback.ErrorType.SERVICE_DISCONNECTED);
        }
        requestsByRequest.clear();
    }

    public final synchronized void start(LocationServiceRequest aRequest) {
        // A second start with the same key is ignored. The request is stored before start runs, so
        // a location or error delivered during start can find it through cancelRequest.
        if (!requestsByRequest.containsKey(aRequest)) {
            PositioningRequest request = createRequest(aRequest);
            requestsByRequest.put(aRequest, request);
            request.start();
        }

    }

    public interface LastLocationCallback {
        void set(GeoPositioning positioning);
    }

    /**
     * Wraps a callback so that results stop reaching it once the task is canceled. Because set is
     * synchronized, a delivery and a cancel on the same task run one at a time.
     */
    public static abstract class LastLocationTask extends CancelableTask implements LastLocationCallback {

        public final LastLocationCallback callback;

        public LastLocationTask(final LastLocationCallback cb) {
            callback = cb;
        }

        public final synchronized void set(GeoPositioning aLocation) {
            if (!isCanceled())
                callback.set(aLocation);
        }
    }

    /**
     * Holds the state of one started request. A request with interval <= 0 is one-shot: it
     * finishes after its first accepted location, its first error or its timeout. A request with a
     * positive interval keeps delivering until it is canceled.
     */
    public abstract class PositioningRequest {

        public final LocationServiceRequest request;
        /**
         * Once set, offerLocation and notifyError return false and the callback is not called
         * again.
         */
        public boolean finished;
        public GeoPositioning lastPositioning;

        public PositioningRequest(LocationServiceRequest aRequest) {

            request = aRequest;
            // A timeout is only armed for one-shot requests with a positive timeout. Repeating
            // requests never time out here.
            if (aRequest.interval <= 0 && aRequest.timeout > 0L) {
                TimeoutTask timeoutTask = new TimeoutTask();
                long timeout = aRequest.timeout;
                if (timeout < 0L) {
                    idCounter.get();
                    LocationService.this.getClass();
                } else {
                    // With a timeout of 30000, the TimeoutTask runs about 30 seconds later on the
                    // scheduler thread.
                    scheduler.schedule(timeoutTask, timeout, TimeUnit.MILLISECONDS);
                }
            }
        }

        public final synchronized boolean notifyError(PositioningCallback.ErrorType type) {
            if (finished)
                return false;
            // A one-shot request is removed from the service and marked finished before its
            // callback runs. A repeating request reports the error and stays active.
            if (request.interval <= 0) {
                cancelRequest(request);
                finished = true;
            }
            request.callback.onError(type);
            return true;
        }

        public final synchronized boolean offerLocation(AndroidLocationPositioning positioning) {
            boolean flag;
            if (finished) {
                int i = request.interval;
                return false;
            } else {
                flag = true;
                // Every filter must accept the location, and the first filter that rejects it ends
                // the check. An empty filter list accepts any location. A rejected location
                // returns false and leaves the request unchanged.
                Iterator iterator = request.filters.iterator();
                do {
                    if (!iterator.hasNext())
                        break;
                    if (!((LocationServiceRequest.Filter) iterator.next()).accepts(positioning)) {
                        flag = false;
                        break;
                    }
                } while (true);
                if (!flag)
                    return false;
                // A one-shot request finishes on its first accepted location, so later offers and
                // its timeout are ignored.
                if (request.interval <= 0) {
                    cancelRequest(request);
                    finished = true;
                }
                // The location is recorded before the callback runs.
                lastPositioning = positioning;
                request.callback.onLocationFound(positioning);
                return true;
            }
        }

        public abstract void cancel();

        public abstract void start();

        public final class TimeoutTask implements Runnable {

            public final void run() {
                // Locks the request, so a timeout cannot interleave with offerLocation or
                // notifyError. The timeout is reported only if nothing finished the request first.
                // finished is set either way, so locations that arrive afterwards are dropped.
                synchronized (PositioningRequest.this) {
                    if (!finished) {
                        cancelRequest(request);
                        request.callback.onTimeout();
                    }
                    finished = true;
                }
            }
        }
    }
}
