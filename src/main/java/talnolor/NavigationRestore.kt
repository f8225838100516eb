package talnolor

/** A stack that is to be shown again once the activity is set up. */
object NavigationRestore {
    @JvmField
    var pendingStack: StackNavigable? = null
}
