/*
 * Callback that hands the received Boolean to the owner's flag model as its new flag value.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class FlagToggleAction(
        @JvmField val owner: FlagHolder
    ) : Lambda<a36>(1), t51<Boolean, a36> {
    override fun invoke(it: Boolean): a36 {
        this.owner.flagModel().setFlag(it)
        return Unit
    }
}
