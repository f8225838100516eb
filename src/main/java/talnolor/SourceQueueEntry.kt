package talnolor

/** A step from a LocationGroup to another at a cost, queued by SourceQueueAdder. */
class SourceQueueEntry(val origin: LocationGroup, val target: LocationGroup, val cost: Int)
