package talnolor

import android.content.Context

/**
 * The request source of the offline data mode. The app carries no timetable data of its own, so it asks
 * the timetable server, as the overview's offline search does.
 */
class OfflineRequestSource(context: Context) : RequestSource by OnlineRequestSource(context)
