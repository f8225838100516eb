/*
 * Callback that shows the dialog when loading is true and dismisses it when loading is false.
 */
package talnolor

class LoadingDialogObserver(val dialog: androidx.appcompat.app.AlertDialog) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        if (isLoading) {
            dialog.show()
        } else {
            dialog.dismiss()
        }
    }

}
