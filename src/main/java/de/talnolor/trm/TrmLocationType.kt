package de.talnolor.trm

/** Which location of a screen the campaigns are chosen for. */
enum class TrmLocationType {
    DESTINATION
}
