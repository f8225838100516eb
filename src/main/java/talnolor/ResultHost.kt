package talnolor

/** Holds results or state for screens; the navigator releases a screen's share when it leaves its stack. */
interface ResultHost {
    fun release(screen: BaseFragment)
}
