/*
 * Keeps a history of recorded view changes for each navigation stack and shows the topmost screen
 * of the current stack in the main container. Every mutation goes through runOnUpdate: the change
 * runs at once, and a single update is posted to the main handler for however many changes come
 * before it. Dropping entries releases screens no stack still holds from the result hosts. It also
 * queues them in removedScreens, and the next update removes those fragments. Back handling lets
 * the visible fragment act first, then pops within the current stack, then falls back to the
 * default stack.
 */
package talnolor

import android.os.Handler
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.ScopedViewModelHost
import java.lang.ref.WeakReference

class TalnolorViewNavigator(
    @JvmField val activity: FragmentActivity,
    @JvmField val containerConfig: Map<ActivityHost.Container, ContainerInfo>,
    @JvmField val showStackInterceptors: List<ShowStackInterceptor>,
    @JvmField val navigationListener: List<NavigationListener>,
    containerBuilder: ContainerBuilder
) : FragmentNavigator {
    @JvmField val fragmentManager: FragmentManager = activity.supportFragmentManager
    /**
     * The builder runs once on the root scope; that scope's listeners are told of every navigation
     * alongside navigationListener.
     */
    @JvmField val rootContainer: ViewChangeScope = ViewChangeScope(null, containerConfig.keys).also { containerBuilder.invoke(it) }
    @JvmField val stackHistory: LinkedHashMap<StackNavigable?, StackState> = LinkedHashMap<StackNavigable?, StackState>()
    @JvmField val transactionHelper: FragmentTransactionHelper = FragmentTransactionHelper(fragmentManager, containerConfig)
    /**
     * Stays true from the posting of an update until update runs, so further changes in between do
     * not post again.
     */
    @JvmField var updatePending: Boolean = false
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the navigator
     * must be created on a thread that has one.
     */
    @JvmField val handler: Handler = Handler()
    @JvmField val backPressedCallback: NavigationBackCallback = NavigationBackCallback(this)
    /**
     * Both hosts are asked to release each screen that leaves every stack.
     */
    @JvmField val resultHosts: List<ResultHost> =
        listOf(
            FragmentResultManager,
            ViewModelProvider(activity).get(ScopedViewModelHost::class.java) as ResultHost
        )

    @JvmField var currentStack: StackNavigable? = null

    @JvmField var defaultStack: StackNavigable? = null

    init {
        val dispatcher: OnBackPressedDispatcher = activity.onBackPressedDispatcher
        // The callback is registered as soon as the navigator exists, so back presses reach it
        // from the start.
        dispatcher.addCallback(backPressedCallback)
    }

    override val visibleContent: BaseScreenFragment?
        get() = findVisibleFragment()

    /**
     * The action runs synchronously. For example, showStack followed by showFragment in
     * setStackFragment changes state twice but posts only one update.
     */
    fun runOnUpdate(r: () -> Any?) {
        r()
        if (!updatePending) {
            updatePending = true
            handler.post { update() }
        }
    }

    fun changeView(name: String?, action: ViewChangeScope.() -> Unit) {
        runOnUpdate {
            val scope = ViewChangeScope(name, containerConfig.keys)
            action(scope)
            // If the current stack has no state, as with a null current stack, the scope is
            // recorded nowhere.
            stackHistory[currentStack]?.entries?.add(scope)
        }
    }

    override fun setDefaultStack(stack: StackNavigable?) {
        defaultStack = stack
    }

    override fun showFragment(next: BaseFragment, i: Int) {
        // mode 12 clears the current stack's recorded changes first
        if (i == 12) {
            runOnUpdate {
                // The clearing runs immediately, so it finishes before changeView below records
                // the new screen.
                stackHistory[currentStack]?.let { dropEntries(it, 0) }
            }
        }
        changeView(null) { add(ShowScreenChange(next)) }
    }

    override fun showStack(stack: StackNavigable) {
        // Checking stops at the first interceptor that returns true, and then the stack is not
        // shown.
        if (showStackInterceptors.any { interceptor -> interceptor.intercept(activity, this, stack) }) {
            return
        }
        runOnUpdate {
            val previous = currentStack
            // The current stack is switched before populate. Any changeView that populate triggers
            // through this navigator then records into the new stack's state.
            currentStack = stack
            // A stack is (re)populated only when it has no entries. If populate leaves it empty,
            // the empty state stays in the map and the navigator returns to the previous stack, or
            // to the default when there was none.
            if (stackHistory[stack]?.entries.isNullOrEmpty()) {
                stackHistory[stack] = StackState()
                stack.populate(activity, this)
                val p = stackHistory[currentStack]
                if (p?.entries.isNullOrEmpty())
                    currentStack = previous ?: defaultStack
            }
        }
    }

    override fun getCurrentStack(): StackNavigable? = currentStack

    override fun getDefaultStack(): StackNavigable? = defaultStack

    override fun setStackFragment(next: BaseFragment, stack: StackNavigable?, i: Int) {
        if (stack != null) {
            showStack(stack)
        }
        // The stack is shown first, so the fragment is recorded in that stack unless an
        // interceptor stopped the switch.
        showFragment(next, i)
    }

    override fun resetStacks() {
        runOnUpdate(PopBackStackAction(this, null))
    }

    override fun showBottomSheet() {
        runOnUpdate(PopBackStackAction(this, "bottom"))
    }

    /**
     * Entries without a screen are skipped, so the top screen is the newest entry that has one.
     */
    override fun currentScreen(): BaseFragment? =
        stackHistory[currentStack]?.entries?.lastOrNull { it.screen() != null }?.screen()

    override fun goBack(): Boolean {
        val visible = fragmentManager.findFragmentById(containerConfig[ActivityHost.Container.MAIN]?.getContainerId() ?: 0)
        if (visible is BaseFragment && visible.handleBack()) {
            return true
        }
        val state = stackHistory[currentStack]
        // Popping inside the stack needs at least two screen entries, so the last screen is never
        // dropped here. With entries [A, x, B], where x has no screen, steps is 2 and B is dropped
        // from index 2 on, leaving A on top.
        val steps = state?.entries?.count { it.screen() != null } ?: 0
        if (state != null && steps > 1) {
            runOnUpdate { dropEntries(state, state.entries.indexOfLast { it.screen() != null }) }
            return true
        }
        val fallback = defaultStack
        // The identity check means back on the default stack with a single screen returns false,
        // leaving the press unhandled here.
        if (fallback != null && fallback !== currentStack) {
            showStack(fallback)
            return true
        }
        return false
    }

    /** The screen that last took this navigator ([FragmentNavigator.of]); [navigateBack] goes back from it. */
    @JvmField var caller: WeakReference<Fragment>? = null

    /** Goes back from the screen that asked: one that another stack hides closes in its own stack (its work may end after the user went elsewhere). */
    override fun navigateBack(): Boolean {
        val screen = caller?.get()
        // The closing applies only to a screen that is not the current top and that some stack
        // still holds; every other case takes the usual back path.
        if (screen is BaseFragment && screen !== currentScreen() && screen in heldScreens()) {
            close(screen)
            return true
        }
        return goBack()
    }

    /** Drops [screen] and the steps after it from the stack that holds it, whichever stack is shown. */
    fun close(screen: BaseFragment) {
        // The first stack holding the screen is used, and entries are dropped from its first
        // occurrence on. An unheld screen changes nothing.
        val state = stackHistory.values.firstOrNull { s -> s.entries.any { it.screen() === screen } } ?: return
        runOnUpdate { dropEntries(state, state.entries.indexOfFirst { it.screen() === screen }) }
    }

    /** Drops the steps of [state] from [from] on; screens that no stack holds any more are released. */
    fun dropEntries(state: StackState, from: Int) {
        // A start at or past the end drops nothing.
        if (from >= state.entries.size) return
        // Screens are collected before the clear because subList is a view on the same list.
        val dropped = state.entries.subList(from, state.entries.size).mapNotNull { it.screen() }
        state.entries.subList(from, state.entries.size).clear()
        // heldScreens is taken after the clear, so a screen still present earlier in this stack or
        // in another stack is neither released nor removed.
        val gone = dropped.filter { it !in heldScreens() }
        for (screen in gone) {
            resultHosts.forEach { it.release(screen) }
        }
        // Removal from the fragment manager waits for update, which drains this list.
        removedScreens.addAll(gone)
    }

    @JvmField val removedScreens: ArrayList<BaseFragment> = ArrayList()

    /**
     * A screen held in several places appears once for each place.
     */
    fun heldScreens(): List<BaseFragment> = stackHistory.values.flatMap { state -> state.entries.mapNotNull { it.screen() } }

    /** Applies the pending view changes now rather than on the next turn of the main loop. */
    fun perform() {
        if (updatePending) {
            update()
        }
    }

    /** Puts the screen on top of the current stack on view. */
    fun update() {
        // The flag is cleared first, so changes made during or after this update schedule a fresh
        // one.
        updatePending = false
        // On these early returns removedScreens keeps its contents, and nothing reposts the update
        // until another change arrives.
        if (fragmentManager.isDestroyed) return
        val container = containerConfig[ActivityHost.Container.MAIN] ?: return
        if (activity.findViewById<android.view.View>(container.getContainerId()) == null) {
            return
        }
        val screen = currentScreen()
        if (screen != null) {
            // The helper receives every held screen along with the one to show.
            transactionHelper.show(ActivityHost.Container.MAIN, screen, heldScreens())
        }
        transactionHelper.remove(removedScreens)
        removedScreens.clear()
        // Listeners hear about it only when a screen is shown: navigationListener first, then the
        // root scope's listeners.
        if (screen != null) {
            (navigationListener + rootContainer.listeners).forEach { it.onNavigated(this, screen) }
        }
    }

    /**
     * The fragment is looked up by the main container's tag and returned only when it is a visible
     * BaseScreenFragment.
     */
    fun findVisibleFragment(): BaseScreenFragment? = (containerConfig[ActivityHost.Container.MAIN]?.let {
        fragmentManager.findFragmentByTag(it.fragmentTag())
    } as? BaseScreenFragment)?.takeIf { it.isVisible }

    /**
     * All four accessors delegate to FragmentNavigator.of and give the same result.
     */
    companion object {
        @JvmStatic
        fun of(fragment: Fragment): TalnolorViewNavigator = FragmentNavigator.of(fragment)

        @JvmStatic
        fun from(fragment: Fragment): TalnolorViewNavigator = FragmentNavigator.of(fragment)

        @JvmStatic
        fun get(fragment: Fragment): TalnolorViewNavigator = FragmentNavigator.of(fragment)

        @JvmStatic
        fun getNavigator(fragment: Fragment): TalnolorViewNavigator = FragmentNavigator.of(fragment)
    }

    /**
     * Entries run from oldest to newest, and the top screen is the last one that has a screen.
     */
    class StackState {
        @JvmField
        val entries: ArrayList<ViewChangeScope> = ArrayList()
    }
}
