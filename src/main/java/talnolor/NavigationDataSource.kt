package talnolor

/** The state of a running journey navigation; listeners hear of each change. */
interface NavigationDataSource {
    fun addChangeListener(listener: Runnable)

    fun removeChangeListener(listener: Runnable?)
}
