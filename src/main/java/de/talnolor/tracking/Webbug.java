/*
 * Keeps one static list of trackers and fans every tracking call out to all of them. initTrackers
 * builds the list once from two paired resource arrays, wrapping each tracker with its XML
 * mapping. Session ids are counted so that trackers start a session on the first start and end it
 * only when every id has ended, after which the list is dropped. Track calls start a session
 * implicitly if none is running, and do nothing while the list is null. Most public methods
 * synchronize on the class, guarding the shared static state.
 */
package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import de.talnolor.common.R;

import talnolor.AnalyticsTracker;
import talnolor.MappedAnalyticsTracker;
import talnolor.MappedTracker;
import talnolor.MappedUsageTracker;
import talnolor.TrackCategoryEventAction;
import talnolor.TrackEventAction;
import talnolor.TrackExternalEventAction;
import talnolor.TrackExternalScreenAction;
import talnolor.TrackScreenAction;
import talnolor.XmlParserCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Central Manager for all trackers. Without seeing any details,
 * any event can be sent to all configured trackers via this class by
 * calling one of the static track* methods.
 */
public class Webbug {
    /**
     * Distinct single bits, so the values can be combined with bitwise OR and tested separately.
     */
    public static final int ACTION_ADD = 0x0001;
    public static final int ACTION_EDIT = 0x0002;
    public static final int ACTION_DELETE = 0x0004;


    /**
     * Null until initTrackers runs, and set back to null by stopIfIdle, which makes every track
     * call a no-op until the list is rebuilt.
     */
    public static ArrayList trackers;

    /**
     * Source of session ids; each startSession call takes the next value.
     */
    public static final AtomicInteger sessionCounter = new AtomicInteger(666);
    /**
     * Ids returned by startSession that have not yet been ended; trackers stay active while this
     * is non-empty.
     */
    public static final HashSet activeSessions = new HashSet<Integer>();
    /**
     * True once the trackers have received startSession, so each set of sessions triggers it only
     * once.
     */
    public static boolean sessionStarted = false;

    public static final class KeyValue {

        public final String key;
        public final String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * A null array gives an empty map, null entries are skipped, and for duplicate keys the last
     * value wins.
     */
    public static HashMap toMap(KeyValue... params) {
        HashMap<String, String> m = new HashMap<>();
        if (params != null) {
            for (KeyValue k : params) {
                if (k != null) {
                    m.put(k.key, k.value);
                }
            }
        }
        return m;
    }

    /**
     * Start a new session. If no session is running yet and tracking is enabled,
     * a session is started on all trackers.
     *
     * @return a session id, used for later calls of endSession
     */
    public synchronized static int startSession() {
        // An id is issued and registered even when no tracker session starts, so every caller can
        // pair it with endSession.
        final int sessionId = sessionCounter.getAndIncrement();
        // Trackers start their session only on the first call while tracking is enabled in
        // MainConfig; later calls only add an id.
        if (!sessionStarted && trackers != null && de.talnolor.app.MainConfig.instance.isTrackingEnabled()) {
            for (MappedTracker tracker : (ArrayList<MappedTracker>) trackers) {
                tracker.startSession();
            }
            sessionStarted = true;
        }
        activeSessions.add(sessionId);
        return sessionId;
    }

    /**
     * Each track method wraps its arguments in an action object that forEachTracker hands to every
     * tracker in turn.
     */
    public synchronized static void trackEvent(String eventName, KeyValue... params) {
        forEachTracker(new TrackEventAction(eventName, params));
    }

    public synchronized static void trackExternalEvent(final String eventName,
                                                       final String category,
                                                       final Map<String, String> values) {
        forEachTracker(new TrackExternalEventAction(eventName, category, values));
    }

    public synchronized static void trackExternalScreen(final Activity activity, final String category,
                                                        final String screenName, final Map<String, String> values) {
        forEachTracker(new TrackExternalScreenAction(activity, category, screenName, values));
    }

    public synchronized static void trackScreen(final Activity activity, final String name, final KeyValue... params) {
        forEachTracker(new TrackScreenAction(activity, name, params));
    }

    public synchronized static void trackEvent(final String category, final String name, final KeyValue... params) {
        forEachTracker(new TrackCategoryEventAction(category, name, params));
    }


    /**
     * Notifies all active trackers that the session with that id is ended.
     * If no other session is still active, the trackers are shut down.
     *
     * @param sessionId id that identifies that session
     */
    public synchronized static void endSession(int sessionId) {
        // Unknown or already ended ids are ignored, so ending the same id twice has no further
        // effect.
        if (!activeSessions.contains(sessionId)) {
            return;
        }

        activeSessions.remove(sessionId);

        stopIfIdle();
    }

    /**
     * Stop tracking, no matter how many sessions were started and/or not ended properly.
     * Use if it is not clear that all sessions were properly closed for some reason.
     */
    public synchronized static void forceEndSession() {
        // Drops all ids at once, so stopIfIdle ends the trackers regardless of how many sessions
        // are still open.
        activeSessions.clear();
        stopIfIdle();
    }

    public static synchronized void stopIfIdle() {
        // After ending every tracker's session the list is dropped, so initTrackers must run again
        // before anything is tracked.
        if (activeSessions.isEmpty() && trackers != null && sessionStarted) {
            for (MappedTracker tracker : (ArrayList<MappedTracker>) trackers) {
                tracker.endSession();
            }
            trackers = null;
            sessionStarted = false;
        }
    }

    /**
     * Runs an action on every tracker, if trackers have been initialized.
     */
    public static void forEachTracker(Consumer<MappedTracker> consumer) {
        if (trackers != null) {
            if (!sessionStarted) {
                // Starts a session for this call and removes its id at once, so the implicit
                // session does not keep stopIfIdle from ending the trackers.
                activeSessions.remove(startSession());
            }
            for (MappedTracker tracker : (ArrayList<MappedTracker>) trackers) {
                consumer.accept(tracker);
            }
        }
    }

    /**
     * Initializes all trackers that are activated and properly configured in resources.
     *
     * @param context Application context
     */
    public static void initTrackers(Context context) {
        // Runs once per list; further calls return early until stopIfIdle resets trackers to null.
        if (trackers != null) {
            return;
        }

        context.deleteSharedPreferences(XmlParserCache.ignoredKeys[0]);

        ArrayList<MappedTracker> t = new ArrayList<>();
        HashMap matchers = new HashMap<>();
        // The two arrays are paired by index: entry i of the tracker names uses the mapping
        // resource at entry i.
        String[] trackerNames = context.getResources().getStringArray(R.array.haf_configured_trackers);
        String[] mappings = context.getResources().getStringArray(R.array.haf_tracking_mapping);
        if (trackerNames.length != mappings.length) {
            Log.e("TRACKING", "Mismatch: No. of configured trackers != no. of mapping configs! No trackers initialized!");
            // An empty list rather than null, so later initTrackers calls return early and track
            // calls iterate over nothing.
            trackers = t;
            return;
        }
        // Per-type counters that index each type's own config array; for names http, piwik, http,
        // the second http entry reads haf_http_tracker_urls[1].
        int ext = 0, adj = 0, ga = 0, fb = 0, ati = 0, http = 0, pi = 0;
        // instantiate trackers together with their mappings
        for (int i = 0; i < trackerNames.length; i++) {
            String trackerType = trackerNames[i];
            String mappingResName = mappings[i];

            // An entry without a mapping name is skipped entirely, including its config counter.
            if (mappingResName == null || "".equals(mappingResName)) {
                Log.e("TRACKING", "No mapping file specified for tracker " + trackerType + "[" + i + "]");
                continue;
            }
            int mappingId = context.getResources().getIdentifier(mappingResName, "xml", context.getPackageName());
            if (mappingId == 0) {
                Log.e("TRACKING", "No such mapping file: " + mappingResName + ".xml for tracker: " + trackerType + "[" + i + "]");
                continue;
            }

            // This check comes after both mapping checks, so the DebugTracker is added only when
            // entry 0 has a usable mapping; it reuses that mapping.
            if (i == 0) {
                // always add the DebugTracker, using the first tracker's mapping
                t.add(
                        new MappedUsageTracker(
                                new DebugTracker(context),
                                XmlParserCache.getOrCreateParser(matchers, context, mappingId)
                        )
                );
            }

            switch (trackerType) {
                case ("simple"):
                    t.add(new MappedUsageTracker(
                            new SimpleUsageTracker(),
                            XmlParserCache.getOrCreateParser(matchers, context, mappingId)
                    ));
                    break;
                case ("google"):
                    try {
                        // Post-increment reads the current index and advances it, so the catch
                        // logs ga - 1 as the index that was missing.
                        String tid = context.getResources().getStringArray(R.array.haf_google_analytics_ids)[ga++];
                        // Loaded by class name, so when that class cannot be loaded the generic
                        // catch logs it and the loop goes on without this tracker.
                        UsageTracker googleTracker = Class.forName(
                                "de.talnolor.tracking.GoogleAnalyticsUsageTracker"
                        ).asSubclass(UsageTracker.class).getConstructor(
                                Context.class, String.class
                        ).newInstance(context, tid);
                        t.add(new MappedUsageTracker(
                                googleTracker,
                                XmlParserCache.getOrCreateParser(matchers, context, mappingId)
                        ));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.e("TRACKING", "No tracking ID specified for GA Tracker [" + (ga - 1) + "]", e);
                    } catch (Exception e) {
                        Log.e("TRACKING", "No valid tracking library for Google Analytics", e);
                    }
                    break;
                case ("firebase"):
                    // only one Firebase instance is allowed
                    if (fb++ >= 1) {
                        Log.e("TRACKING", "Only one FirebaseTracker instance allowed");
                    } else
                        try {
                            AnalyticsTracker fbTracker = Class.forName(
                                    "de.talnolor.tracking.FirebaseTracker"
                            ).asSubclass(AnalyticsTracker.class).getConstructor(
                                    Context.class
                            ).newInstance(context);
                            t.add(new MappedAnalyticsTracker(
                                    fbTracker,
                                    XmlParserCache.getOrCreateParser(matchers, context, mappingId)
                            ));
                        } catch (Exception e) {
                            Log.e("TRACKING", "No valid tracking library for Firebase Analytics", e);
                        }
                    break;
                case "atinternet":
                    try {
                        String config = context.getResources().getStringArray(R.array.haf_atinternet_tracker_configs)[ati++];
                        UsageTracker atTracker = Class.forName(
                                "de.talnolor.tracking.ATUsageTracker"
                        ).asSubclass(UsageTracker.class).getConstructor(
                                Context.class, String.class, Integer.class
                        ).newInstance(context, config, ati - 1);
                        t.add(new MappedUsageTracker(
                                atTracker,
                                XmlParserCache.getOrCreateParser(matchers, context, mappingId)
                        ));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.e("TRACKING", "No tracking config specified for ATInternet Tracker [" + (ati - 1) + "]", e);
                    } catch (Exception e) {
                        Log.e("TRACKING", "No valid tracking library for ATInternet", e);
                    }
                    break;
                case "http":
                    try {
                        // Only a missing URL is caught here; the tracker itself is built directly,
                        // without reflection.
                        String url = context.getResources().getStringArray(R.array.haf_http_tracker_urls)[http++];
                        t.add(new MappedUsageTracker(
                                new HttpUsageTracker(context, url),
                                XmlParserCache.getOrCreateParser(matchers, context, mappingId)
                        ));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.e("TRACKING", "No URL specified for http Tracker [" + (http - 1) + "]", e);
                    }
                    break;
                case "piwik":
                    try {
                        String url = context.getResources().getStringArray(R.array.haf_piwik_urls)[pi++];
                        // pi was advanced on the previous line, so pi - 1 reads the site id at the
                        // same index as the URL.
                        int siteId = context.getResources().getIntArray(R.array.haf_piwik_ids)[pi - 1];
                        // getConstructor needs a public constructor with exactly these parameter
                        // types, which PiwikUsageTracker declares.
                        UsageTracker piwik = PiwikUsageTracker.class.asSubclass(UsageTracker.class).getConstructor(
                                Context.class, String.class, int.class
                        ).newInstance(context, url, siteId);
                        t.add(new MappedUsageTracker(
                                piwik,
                                XmlParserCache.getOrCreateParser(matchers, context, mappingId)
                        ));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.e("TRACKING", "No URL or Site ID specified for Piwik Tracker [" + (pi - 1) + "]", e);
                    } catch (Exception e) {
                        Log.e("TRACKING", "No valid tracking library for Piwik", e);
                    }
                    break;
                case "external":
                    // Same one-instance rule as firebase; the shared instance comes from
                    // getInstance.
                    if (ext++ >= 1) {
                        Log.e("TRACKING", "Only one ExternalTracker instance allowed");
                    } else {
                        t.add(new MappedUsageTracker(
                                ExternalUsageTracker.getInstance(),
                                XmlParserCache.getOrCreateParser(matchers, context, mappingId)
                        ));
                    }
                    break;
                case "adjust":
                    // only one Adjust instance is allowed
                    if (adj++ >= 1) {
                        Log.e("TRACKING", "Only one AdjustTracker instance allowed");
                    } else {
                        try {
                            // Token and test-environment flag come from resources and go to the
                            // constructor found by reflection.
                            UsageTracker adjustTracker = Class.forName("de.talnolor.tracking.AdjustTracker").asSubclass(UsageTracker.class).getConstructor(Context.class, String.class, boolean.class).newInstance(context, context.getString(R.string.haf_adjust_tracker_token), context.getResources().getBoolean(R.bool.haf_adjust_tracker_test_environment));
                            t.add(new MappedUsageTracker(adjustTracker, XmlParserCache.getOrCreateParser(matchers, context, mappingId)));
                        } catch (Exception e) {
                            Log.e("TRACKING", "No valid tracking library for Adjust", e);
                        }
                    }
                    break;
                default:
                    // Logged and skipped; a DebugTracker added for entry 0 stays in the list.
                    Log.e("TRACKING", "Unknown tracker type: " + trackerType);
            }
        }
        // Published only after the loop, so a non-null list is always fully built.
        trackers = t;

    }
}
