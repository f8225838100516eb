package de.talnolor.data

/** A second name of [StopOver] used by the JSON codec and section parsers. */
typealias Stop = StopOver
