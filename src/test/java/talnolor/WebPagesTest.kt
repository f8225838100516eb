package talnolor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.google.android.material.navigation.NavigationView
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the start, the More stack lists the web pages; choosing Privacy loads its configured page in the web view. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun privacyPageLoadsItsUrl() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        val drawer = views(activity.window.decorView).filterIsInstance<NavigationView>().single()
        val more = (0 until drawer.menu.size()).map { drawer.menu.getItem(it) }.first { it.title == activity.getString(R.string.haf_nav_title_more) }
        drawer.menu.performIdentifierAction(more.itemId, 0)
        idle()
        val navigation = (activity as SourceProvider).dataSource
        val list = views((navigation.findVisibleFragment() as MoreScreen).requireView()).filterIsInstance<ListView>().single()
        val privacy = (0 until list.count).first { list.getItemAtPosition(it) == activity.getString(R.string.haf_nav_title_privacy) }
        list.performItemClick(list.getChildAt(privacy), privacy, 0)
        idle()
        val screen = navigation.findVisibleFragment() as WebViewScreen
        val loaded = shadowOf(screen.webView).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(activity.getString(R.string.haf_privacy_link_url)))
    }
}
