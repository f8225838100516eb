package talnolor

/** The extra containers of the main layout (trm_main_container_top/bottom): how many are shown. */
object MainContainers {
    @JvmField
    var visibleCount = 0
}
