package talnolor

/** How the navigator shows a screen that asks for it (the navigation mode, 7 = push/show). */
class ScreenNavigationInfo(@JvmField val mode: Int)
