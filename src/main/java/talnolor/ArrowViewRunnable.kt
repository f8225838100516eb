package talnolor

/** The compass arrow's updater under the name the bearing listener posts. */
typealias ArrowViewRunnable = ArrowViewUpdater
