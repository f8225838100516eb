package talnolor

import android.os.Handler
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.ScopedViewModelHost

internal class TalnolorViewNavigator(
    @JvmField val activity: FragmentActivity,
    @JvmField val containerConfig: HashMap<ActivityHost.Container, ContainerInfo>,
    @JvmField val showStackInterceptors: ArrayList<ShowStackInterceptor>,
    @JvmField val navigationListener: List<NavigationListener>,
    containerBuilder: ContainerBuilder
) : ActivityHost {
    @JvmField val fragmentManager: FragmentManager = activity.supportFragmentManager
    @JvmField val rootContainer: ViewChangeScope = ViewChangeScope(null, containerConfig.keys).also { containerBuilder.invoke(it) }
    @JvmField val stackHistory: LinkedHashMap<StackNavigable?, StackState> = LinkedHashMap<StackNavigable?, StackState>()
    @JvmField val transactionHelper: FragmentTransactionHelper = FragmentTransactionHelper(fragmentManager, containerConfig)
    @JvmField var updatePending: Boolean = false
    @JvmField val handler: Handler = Handler()
    @JvmField val backPressedCallback: NavigationBackCallback = NavigationBackCallback(this)
    @JvmField val resultHosts: List<ResultHost> =
        listOf(
            FragmentResultManager,
            ViewModelProvider(activity).get(ScopedViewModelHost::class.java) as ResultHost
        )

    @JvmField var currentStack: StackNavigable? = null

    @JvmField var defaultStack: StackNavigable? = null

    init {
        val dispatcher: OnBackPressedDispatcher = activity.onBackPressedDispatcher
        dispatcher.addCallback(backPressedCallback)
    }

    override val visibleContent: BaseScreenFragment?
        get() = findVisibleFragment()

    fun runOnUpdate(r: () -> Any?) {
        r()
        if (!updatePending) {
            updatePending = true
            handler.post(DispatchRunnable(2, this))
        }
    }

    fun changeView(name: String?, action: ViewChangeScope.() -> Unit) {
        runOnUpdate {
            val scope = ViewChangeScope(name, containerConfig.keys)
            action(scope)
            stackHistory[currentStack]?.entries?.add(scope)
        }
    }

    override fun setDefaultStack(stack: StackNavigable?) {
        defaultStack = stack
    }

    override fun showFragment(next: BaseScreenFragment, i: Int) {
        // mode 12 clears the current stack's recorded changes first
        if (i == 12) {
            runOnUpdate {
                stackHistory[currentStack]?.entries?.clear()
            }
        }
        changeView(null) { add(ShowScreenChange(next)) }
    }

    override fun showStack(stack: StackNavigable) {
        if (showStackInterceptors.any { interceptor -> interceptor.intercept(activity, this, stack) }) {
            return
        }
        runOnUpdate {
            val previous = currentStack
            currentStack = stack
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

    override fun setStackFragment(next: BaseScreenFragment, stack: StackNavigable?, i: Int) {
        if (stack != null) {
            showStack(stack)
        }
        showFragment(next, i)
    }

    override fun resetStacks() {
        runOnUpdate(PopBackStackAction(this, null))
    }

    override fun showBottomSheet() {
        runOnUpdate(PopBackStackAction(this, "bottom"))
    }

    fun findVisibleFragment(): BaseScreenFragment? = (containerConfig[ActivityHost.Container.MAIN]?.let {
        fragmentManager.findFragmentByTag(it.fragmentTag())
    } as? BaseScreenFragment)?.takeIf { it.isVisible }

    class StackState {
        @JvmField
        val entries: ArrayList<ViewChangeScope> = ArrayList()
    }
}
