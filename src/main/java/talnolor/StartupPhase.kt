package talnolor

/** Parts of the start-up that tasks name (callers also call it TaskExecutionPriority and StartupTaskType). */
enum class StartupPhase {
    OPT_IN,
    LOW,
    SMART_REVIEW
}
