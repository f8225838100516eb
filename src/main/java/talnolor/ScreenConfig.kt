package talnolor

/** How a screen is to be shown, as its [BaseScreenFragment.createScreenConfig] gives it. */
class ScreenConfig(@JvmField val type: Int)
