package talnolor

/** An activity whose back and up handling asks the current screen whether it has states of its own to go back through. */
interface InternalBackStateHost {
    fun setInternalBackStateProvider(provider: () -> Boolean)

    fun clearInternalBackStateProvider()
}
