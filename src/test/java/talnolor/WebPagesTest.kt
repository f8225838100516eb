/*
 * Starts the app, opens the drawer's More entry and then one of its list entries, and checks the
 * WebViewScreen that opens. The privacy page must load its configured URL. The easy language page
 * must reload from the toolbar and hand an external link to a newly started activity that carries
 * that URL. openFromMore drives each step by menu action or item click and idles the main looper
 * after each one.
 */
package talnolor

import android.os.Looper
import android.view.View
import android.widget.ListView
import com.google.android.material.navigation.NavigationView
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the start, the More stack lists the web pages; each loads its configured page in the web view, refreshes, and sends other hosts' links to the browser. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    /**
     * Runs every pending main looper task, so each click's fragment change has taken effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** From the start, the drawer's More stack, then its entry [title]: the web page screen it opens. */
    private fun openFromMore(title: Int): Pair<TalnolorApp, WebViewScreen> {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        val drawer = StartApp.views(activity.window.decorView).filterIsInstance<NavigationView>().single()
        // The More item is matched by its shown title; single() above expects exactly one
        // NavigationView.
        val more = (0 until drawer.menu.size()).map { drawer.menu.getItem(it) }.first { it.title == activity.getString(R.string.haf_nav_title_more) }
        drawer.menu.performIdentifierAction(more.itemId, 0)
        idle()
        val navigation = (activity as SourceProvider).dataSource
        val list = StartApp.views((navigation.findVisibleFragment() as MoreScreen).requireView()).filterIsInstance<ListView>().single()
        // The entry's position is found by comparing each list item with the string resource
        // [title].
        val entry = (0 until list.count).first { list.getItemAtPosition(it) == activity.getString(title) }
        list.performItemClick(list.getChildAt(entry), entry, 0)
        idle()
        return activity to navigation.findVisibleFragment() as WebViewScreen
    }

    @Test
    fun privacyPageLoadsItsUrl() {
        val (activity, screen) = openFromMore(R.string.haf_nav_title_privacy)
        val loaded = shadowOf(screen.webView).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(activity.getString(R.string.haf_privacy_link_url)))
    }

    @Test
    fun easyLanguageReloadsAndSendsOtherHostsToTheBrowser() {
        val (activity, screen) = openFromMore(R.string.haf_nasa_nav_title_easylanguage)
        val toolbar = StartApp.views(activity.window.decorView).filterIsInstance<androidx.appcompat.widget.Toolbar>().first()
        val refresh = (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it) }.first { it.title == activity.getString(R.string.haf_refresh) }
        toolbar.menu.performIdentifierAction(refresh.itemId, 0)
        idle()
        // Exactly one reload after the refresh action.
        assertEquals(1, shadowOf(screen.webView).reloadInvocations)
        // A main-frame GET request for an outside host, built by hand because the web view client
        // takes a WebResourceRequest.
        val link = object : android.webkit.WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse("https://example.org/page")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the web view does not load the link itself; instead an activity is started
        // that carries the link as its data.
        assertTrue(shadowOf(screen.webView).webViewClient.shouldOverrideUrlLoading(screen.webView, link))
        assertEquals("https://example.org/page", shadowOf(activity.application).nextStartedActivity.dataString)
    }
}
