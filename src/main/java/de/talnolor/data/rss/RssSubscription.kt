package de.talnolor.data.rss

/** A news channel whose push is on, as the push centre lists it. */
class RssSubscription(val channel: RssChannel)

/** The push centre's news channel entry under the name the push side uses. */
typealias RssChannelEntry = RssSubscription
