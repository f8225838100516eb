package talnolor

/**
 * Notifies the observer whenever it is invoked with a changed set.
 */
class SetChangedLambda(private val root: android.database.DataSetObserver) : (Set<Any?>) -> Unit {

    override fun invoke(changes: Set<Any?>) {
        root.onChanged()
    }
}
