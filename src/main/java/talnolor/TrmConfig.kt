package talnolor

import de.talnolor.data.Location
import de.talnolor.trm.TrmLocationType

/** The campaign setting of a screen and the location its campaigns are chosen for. */
class TrmConfig(val setting: Int, val locationType: TrmLocationType?, val location: Location?)

/** A screen's campaign request under the name the banner runnable uses. */
typealias TrmRequest = TrmConfig
