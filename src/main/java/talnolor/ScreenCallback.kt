package talnolor

/** The callback a screen hands its host: a selected tab shows the screen's title, a dismiss goes back. */
class ScreenCallback(private val screen: BaseScreenFragment) : ScreenCallbacks {

    override fun onTabSelected(pageNumber: Int) {
        val title = screen.title
        if (title != null) {
            screen.activity?.title = title
        }
    }

    override fun onDismiss() {
        screen.back()
    }
}
