package talnolor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Puts screens into the activity's containers. Screens still held in some stack are detached
 * (they keep their state and come back by attach); the others are removed.
 */
class FragmentTransactionHelper(
    private val fragmentManager: FragmentManager,
    private val containerConfig: Map<ActivityHost.Container, ContainerInfo>
) {
    fun show(container: ActivityHost.Container, next: Fragment, retained: Collection<Fragment>) {
        val info = containerConfig[container] ?: return
        val containerId = info.getContainerId()
        val wasEmpty = fragmentManager.fragments.none { it.id == containerId }
        val transaction = fragmentManager.beginTransaction()
        for (fragment in fragmentManager.fragments) {
            if (fragment === next || fragment.id != containerId) continue
            if (retained.any { it === fragment }) {
                if (!fragment.isDetached) transaction.detach(fragment)
            } else {
                transaction.remove(fragment)
            }
        }
        if (next.isDetached) {
            transaction.attach(next)
        } else if (!next.isAdded) {
            transaction.add(containerId, next, info.fragmentTag())
        }
        transaction.commitNowAllowingStateLoss()
        if (wasEmpty) {
            info.onAttach()
        }
    }

    /** Removes the screens that left every stack and are not on view. */
    fun remove(fragments: Collection<Fragment>) {
        val gone = fragments.filter { it.isDetached || (it.isAdded && !it.isVisible) }
        if (gone.isEmpty()) return
        val goneFrom = gone.map { it.id }.toSet()
        val transaction = fragmentManager.beginTransaction()
        gone.forEach { transaction.remove(it) }
        transaction.commitNowAllowingStateLoss()
        for (info in containerConfig.values) {
            if (info.getContainerId() in goneFrom && fragmentManager.fragments.none { it.id == info.getContainerId() }) {
                info.onDetach()
            }
        }
    }
}
