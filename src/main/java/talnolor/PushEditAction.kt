package talnolor

import de.talnolor.app.dataflow.Dataflow

/**
 * The edit menu action of a push alert's screen ([SwitchingObserver] kind 2): opens the set-up of
 * [abo] in the screen's scope.
 */
class PushEditAction(
    private val kind: Int,
    private val screen: PushAboScreen,
    private val abo: BasePushAbo
) : Runnable {
    override fun run() {
        Dataflow.providerOf(screen).get(PushAboRequest::class.java).setAbo(abo, false)
        FragmentNavigator.get(screen).push(PushAboScreen.newInstance(Dataflow.scopeOf(screen), null), 7)
    }
}
