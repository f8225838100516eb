package talnolor

/** A station entry of a LocationGroup: the indexed location it was made from. */
class LocationEntry(val source: IndexedLocation)
