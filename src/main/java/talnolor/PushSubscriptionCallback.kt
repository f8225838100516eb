package talnolor

/** The outcome of subscribing an abo through [PushDialogHelper]. */
interface PushSubscriptionCallback {
    fun onSuccess()

    fun onFailure(message: CharSequence?)

    fun onCanceled()
}
