package de.talnolor.data

/** A request's time under the name the request screens give it. */
typealias RequestTime = DepartureFilter
