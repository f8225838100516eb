package talnolor

import de.talnolor.data.StopOver

/** The messages at a stop of a connection: the message adapter over the stop. */
typealias LocationMenuItem = InfoMessageAdapter<StopOver>

/** The info texts of a stop's location. */
typealias LocationInfoMenuItem = LocationInfoAdapter
