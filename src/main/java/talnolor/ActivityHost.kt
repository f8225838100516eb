package talnolor

/**
 * The screen host of an activity: stacks of screens (one stack a navigation action) shown in the
 * activity's containers. [TalnolorViewNavigator] is the implementation; the other verbs callers use
 * are forms of [showFragment], [setStackFragment], [showStack] and [goBack].
 * Modes: 7 pushes the screen onto the current stack, 12 clears the stack first.
 */
interface ActivityHost {

    /** The containers of the activity that show screens. */
    enum class Container { MAIN }

    /** A change of the shown content, recorded in a [ViewChangeScope]. */
    interface ViewChange {
        /** Attaches [target] to the host's view. */
        class Attach(@JvmField val target: ViewTarget) : ViewChange
    }

    val visibleContent: BaseScreenFragment?

    fun setDefaultStack(stack: StackNavigable?)

    fun getDefaultStack(): StackNavigable?

    fun getCurrentStack(): StackNavigable?

    fun showFragment(next: BaseFragment, i: Int)

    fun showStack(stack: StackNavigable)

    fun setStackFragment(next: BaseFragment, stack: StackNavigable?, i: Int)

    fun resetStacks()

    fun showBottomSheet()

    /** Goes one step back; false when there is nothing left to go back to in this host. */
    fun goBack(): Boolean

    /** The screen on top of the current stack. */
    fun currentScreen(): BaseFragment?

    fun getCurrentScreen(): BaseFragment? = currentScreen()

    fun navigate(stack: StackNavigable) = showStack(stack)

    fun setStack(stack: StackNavigable) = showStack(stack)

    fun selectNavigationAction(stack: StackNavigable) = showStack(stack)

    fun show(screen: BaseFragment, mode: Int) = showFragment(screen, mode)

    fun push(screen: BaseFragment, mode: Int) = showFragment(screen, mode)

    fun pushScreen(screen: BaseFragment, mode: Int) = showFragment(screen, mode)

    fun startForResult(screen: BaseFragment, mode: Int) = showFragment(screen, mode)

    fun showScreen(screen: BaseFragment, mode: Int) = showFragment(screen, mode)

    fun navigate(screen: BaseFragment, mode: Int) = showFragment(screen, mode)

    fun showScreen(screen: BaseFragment, stack: StackNavigable?, mode: Int) = setStackFragment(screen, stack, mode)

    fun showFragment(screen: BaseFragment, stack: StackNavigable?, mode: Int) = setStackFragment(screen, stack, mode)

    fun openScreen(screen: BaseFragment, stack: StackNavigable?, mode: Int) = setStackFragment(screen, stack, mode)

    fun pushScreen(screen: BaseFragment, stack: StackNavigable?, mode: Int) = setStackFragment(screen, stack, mode)

    fun navigate(screen: BaseFragment, stack: StackNavigable?, mode: Int) = setStackFragment(screen, stack, mode)

    fun showScreenInStack(screen: BaseFragment, stack: StackNavigable?, mode: Int) = setStackFragment(screen, stack, mode)

    fun navigateBack(): Boolean = goBack()

    fun navigateUp(): Boolean = goBack()

    fun back(): Boolean = goBack()
}
