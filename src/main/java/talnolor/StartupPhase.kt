package talnolor

/** Parts of the start-up that tasks name. */
enum class StartupPhase {
    OPT_IN
}
