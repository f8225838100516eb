package de.talnolor.data.history

import de.talnolor.data.Location

/**
 * The location as a [SmartLocation] of its own, with no name or icon given by the user.
 */
fun Location.asSmart(): SmartLocation = SmartLocation(this)
