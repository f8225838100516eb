/*
 * Drives the navigator through a minimal HostActivity that hands TalnolorViewNavigator a single
 * FrameLayout container, and through TextScreen, whose "text" argument becomes both its title and
 * its shown text. TestStack is found under the "navigator_test" tag and opens a "first" screen.
 * One test pushes, goes back, delivers a deferred result and clears the stack with mode 12.
 * Another checks that back presses go to a screen's handler, then the stack, then finish the
 * activity. A third builds drawer and bottom menus from XML and selects an entry. After each
 * navigation call the main looper is idled before the views are read.
 */
package talnolor

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.BottomMenuProvider
import de.talnolor.app.menu.DrawerMenuProvider
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.factory.XmlBasedMenuFactory
import com.google.android.material.navigation.NavigationView
import de.talnolor.app.menu.navigationactions.DefaultStackNavigationAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The navigator shows a stack's screens in the activity's container, pushes, goes back and passes results. */
@RunWith(RobolectricTestRunner::class)
class NavigatorTest {

    /**
     * Both lifecycle methods read the "text" argument through requireArguments, so an instance
     * made without create has no arguments and throws.
     */
    class TextScreen : BaseScreenFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setTitle(requireArguments().getString("text"))
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(requireContext()).apply { text = requireArguments().getString("text") }

        companion object {
            fun create(text: String) = TextScreen().apply { arguments = Bundle().apply { putString("text", text) } }
        }
    }

    class HostActivity : AppCompatActivity(), SourceProvider {
        lateinit var navigation: TalnolorViewNavigator

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so that AppCompatActivity starts with an
            // AppCompat-derived theme.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_DarkActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = CONTAINER })
            // This back callback is what the back-press test drives through
            // onBackPressedDispatcher.
            onBackPressedDispatcher.addCallback(BackCallback(this))
            // Only the MAIN container is mapped, so every screen the navigator shows lands in the
            // single FrameLayout.
            val hosts = HashMap<ActivityHost.Container, FragmentContainerHost>()
            hosts[ActivityHost.Container.MAIN] = object : FragmentContainerHost {
                override fun getContainerId() = CONTAINER
                override fun onAttach() {}
                override fun onDetach() {}
            }
            navigation = TalnolorViewNavigator(
                this, hosts, listOf(ScreenFragmentFactory()), listOf(ActivityUiActionProvider(this)), ActivityNavigationListener(this)
            )
        }

        /**
         * Exposes the navigator through SourceProvider's dataSource.
         */
        override fun getDataSource(): TalnolorViewNavigator = navigation
    }

    /**
     * Registered under the "navigator_test" tag that NavigationActionProvider.getAction resolves
     * and that the drawer test inserts, with haf_nav_title_more as its menu title.
     */
    object TestStack : DefaultStackNavigationAction("navigator_test", R.string.haf_nav_title_more, 0) {
        override fun createScreen(activity: FragmentActivity): BaseFragment = TextScreen.create("first")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the text of the container's only TextView child; singleOrNull gives null when there
     * is none or more than one, so a lingering old screen makes the comparison fail.
     */
    private fun shownText(activity: HostActivity): CharSequence? =
        ((activity.requireViewById<ViewGroup>(CONTAINER)).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
            .filterIsInstance<TextView>().singleOrNull())?.text

    @Test
    fun stackPushBackAndResults() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val navigation = activity.navigation

        assertSame(TestStack, NavigationActionProvider.getAction("navigator_test"))
        TestStack.execute(activity, navigation)
        idle()
        assertSame(TestStack, navigation.currentStack)
        assertEquals("first", shownText(activity))
        assertEquals("first", activity.title)

        val first = navigation.currentScreen() as BaseFragment
        val second = TextScreen.create("second")
        // After the push, the first screen is detached rather than removed, so it keeps its state
        // and can come back on goBack.
        FragmentNavigator.of(first).push(second, 7)
        idle()
        assertEquals("second", shownText(activity))
        assertTrue(first.isDetached)
        assertSame(second, navigation.visibleContent)

        // a result sent to the first screen waits until it is started again
        var received: String? = null
        // The listener is registered while the first screen is detached, so the result sent next
        // has no started receiver.
        FragmentResultManager.instance.setFragmentResultListener("test.key", first) { result, _ -> received = result.getString("v") }
        FragmentResultManager.sendResult(Bundle().apply { putString("v", "picked") }, "test.key")
        assertNull(received)

        // This returns true because the first screen lies beneath the second on the stack.
        assertTrue(second.provideTalnolorViewNavigation().goBack())
        idle()
        assertEquals("first", shownText(activity))
        assertFalse(second.isAdded)
        assertTrue(first.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
        assertEquals("picked", received)

        // mode 12 clears the stack: its screens go, and back then has nowhere to go
        navigation.push(TextScreen.create("fourth"), 7)
        idle()
        assertTrue(first.isDetached)
        navigation.showFragment(TextScreen.create("third"), 12)
        idle()
        assertEquals("third", shownText(activity))
        assertFalse(first.isAdded || first.isDetached)
        // After the clear, only "third" is left in the fragment manager.
        assertEquals(1, activity.supportFragmentManager.fragments.size)
        assertFalse(navigation.goBack())
    }

    @Test
    fun backPressGoesThroughScreenHandlersThenStackThenActivity() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        TestStack.execute(activity, activity.navigation)
        idle()
        val second = TextScreen.create("second")
        activity.navigation.push(second, 7)
        idle()
        // The handler consumes exactly one press: the first call tests 1 > 0 (true, inner becomes
        // 0) and the second tests 0 > 0 (false), so the second press reaches the stack.
        var inner = 1
        second.registerHandler { inner-- > 0 }

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("second", shownText(activity))
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("first", shownText(activity))
        assertFalse(activity.isFinishing)
        // With only the stack's first screen left, this press is not taken by the stack and the
        // activity finishes.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun menusFromXmlRunTheirActions() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The "drawer" menu yields a DrawerMenuProvider whose tags include "departure" and
        // "settings"; the "bottom" one below yields a BottomMenuProvider.
        val drawer = XmlBasedMenuFactory(activity, "drawer").createNavigationMenuProvider()
        assertTrue(drawer is DrawerMenuProvider)
        assertTrue(drawer.tags.containsAll(listOf("departure", "settings")))
        assertTrue(XmlBasedMenuFactory(activity, "bottom").createNavigationMenuProvider() is BottomMenuProvider)

        // only actions the app has become entries; choosing one shows its stack
        drawer.tags.add(0, "navigator_test")
        drawer.tags.add(1, "no_such_action")
        assertSame(TestStack, NavigationActionProvider.getAction("navigator_test"))
        val view = drawer.getNavigationMenu(activity, null) as NavigationView
        // The menu size is compared with getActions rather than with tags, because the
        // unresolvable tag adds no entry.
        assertEquals(drawer.getActions().size, view.menu.size())
        assertEquals(activity.getString(R.string.haf_nav_title_more), view.menu.getItem(0).title)
        var chosen: String? = null
        // The listener records the tag of the chosen action, which must be "navigator_test" after
        // selecting action 0.
        drawer.selectionListener = { chosen = it.tag }
        drawer.select(activity, drawer.getActions()[0])
        idle()
        assertEquals("navigator_test", chosen)
        assertSame(TestStack, activity.navigation.currentStack)
        assertEquals("first", shownText(activity))
        // Updating with the current stack checks the matching entry, item 0 here.
        drawer.update(activity.navigation.currentStack)
        assertTrue(view.menu.getItem(0).isChecked)
    }

    companion object {
        /**
         * One id shared by setContentView, getContainerId and shownText, so the navigator's
         * screens and the test's lookups use the same view.
         */
        const val CONTAINER = 0x7f0affff
    }
}
