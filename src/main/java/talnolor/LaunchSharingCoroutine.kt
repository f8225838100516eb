/*
 * Feeds an upstream flow into a shared state according to a start policy.
 */
package talnolor

class LaunchSharingCoroutine<T : Any?>(
    sharingStarted: SharingStartedPolicy, upstream: UpstreamFlow<T>, sharedState: SharedStateFlow<T>,
    initialValue: Any?
) {
    val sharingStarted: SharingStartedPolicy
    val upstream: UpstreamFlow<T>
    val sharedState: SharedStateFlow<T>
    val initialValue: Any?

    init {
        this.sharingStarted = sharingStarted
        this.upstream = upstream
        this.sharedState = sharedState
        this.initialValue = initialValue
    }

    suspend fun run() {
        when (sharingStarted) {
            // Collects right away and for as long as the upstream runs.
            SharingStartedPolicy.Eagerly -> {
                upstream.collect(sharedState)
            }

            SharingStartedPolicy.Lazily -> {
                // Suspends until the first subscriber appears, then collects.
                sharedState.subscriptionCount().firstMatching { it: Int? -> it!! > 0 }
                upstream.collect(sharedState)
            }

            else -> {
                // Any other policy turns subscription counts into commands; START collects the
                // upstream, while STOP does nothing here.
                sharingStarted.command(sharedState.subscriptionCount())
                    .mapToFlow().collectCommands { command: ShareCommand ->
                        when (command) {
                            ShareCommand.STOP -> {}
                            ShareCommand.START -> upstream.collect(sharedState)
                            ShareCommand.STOP_AND_RESET_REPLAY_CACHE -> {
                                // With no initial value set the buffer is cleared, otherwise the
                                // initial value is emitted again.
                                if (initialValue === NotSetMarker.value) sharedState.resetBuffer() else sharedState.emit(
                                    initialValue as T
                                )
                            }
                        }
                    }
            }
        }
    }
}
