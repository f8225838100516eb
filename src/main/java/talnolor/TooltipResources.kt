package talnolor

/** The resource arrays of the tooltips: keys, texts, how often each shows, drawer entries to highlight. */
class TooltipResources(
    val keysResId: Int,
    val textsResId: Int,
    val countLimitsResId: Int,
    val drawerItemsResId: Int
)
