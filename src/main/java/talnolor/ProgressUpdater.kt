/*
 * Passes non-null progress values to the owner's controller; null is ignored.
 */
package talnolor

class ProgressUpdater constructor(private val owner: ProgressHost) :
    Function1<Int?, Unit> {
    override fun invoke(it: Int?) {
        if (it != null) {
            owner.progressController.update(it)
        }
    }
}
