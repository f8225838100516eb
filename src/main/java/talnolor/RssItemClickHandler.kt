package talnolor

import android.view.View

/** What a tapped row of the home screen's news module needs: its module [view] and the [navigator] that opens the item. */
class RssItemClickHandler(val view: View, val navigator: ActivityHost)
