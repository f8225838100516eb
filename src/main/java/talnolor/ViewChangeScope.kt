package talnolor

/**
 * One step of a stack's history: the changes of the shown content made in one navigation
 * (usually one [ShowScreenChange]). [name] marks steps that can be returned to by name.
 */
class ViewChangeScope(@JvmField val name: String?, @JvmField val containers: Set<ActivityHost.Container>) {
    @JvmField val changes: ArrayList<ActivityHost.ViewChange> = ArrayList()
    @JvmField val listeners: ArrayList<NavigationListener> = ArrayList()

    fun add(change: ActivityHost.ViewChange) {
        changes.add(change)
    }

    /** Records the change that [change] makes. */
    fun enqueue(change: () -> ActivityHost.ViewChange) {
        add(change())
    }

    /** Shows the screen that [content] creates in the main container. */
    fun setContent(content: () -> BaseFragment) {
        add(ShowScreenChange(content()))
    }

    /** The screen this step puts on view, if any. */
    fun screen(): BaseFragment? = changes.filterIsInstance<ShowScreenChange>().lastOrNull()?.screen
}

/** Shows [screen] in the main container. */
class ShowScreenChange(@JvmField val screen: BaseFragment) : ActivityHost.ViewChange

/**
 * Pops recorded steps: with a [name], the current stack goes back to its last step of that name;
 * without one, every stack goes back to its first step.
 */
class PopBackStackAction(private val navigator: TalnolorViewNavigator, private val name: String?) : () -> Unit {
    override fun invoke() {
        if (name == null) {
            for (state in navigator.stackHistory.values) {
                navigator.dropEntries(state, 1)
            }
        } else {
            val state = navigator.stackHistory[navigator.currentStack] ?: return
            val index = state.entries.indexOfLast { it.name == name }
            if (index >= 0) {
                navigator.dropEntries(state, index + 1)
            }
        }
    }
}
