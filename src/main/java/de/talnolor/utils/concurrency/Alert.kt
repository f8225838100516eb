package de.talnolor.utils.concurrency

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.utils.Text
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** The button that closed an [alert]; CANCELED when it was dismissed without one. */
enum class DialogResult { POSITIVE, NEGATIVE, CANCELED }

/** Shows an alert dialog and waits for the user's answer; a null button text leaves that button out. */
suspend fun alert(
    context: Context,
    title: Text?,
    message: Text?,
    positiveButtonText: Text? = Text.FromResource(R.string.haf_ok),
    negativeButtonText: Text? = Text.FromResource(R.string.haf_cancel)
): DialogResult = suspendCancellableCoroutine { continuation ->
    val builder = AlertDialog.Builder(context)
        .setTitle(title?.get(context))
        .setMessage(message?.get(context))
        .setOnCancelListener { if (continuation.isActive) continuation.resume(DialogResult.CANCELED) }
    positiveButtonText?.let { builder.setPositiveButton(it.get(context)) { _, _ -> continuation.resume(DialogResult.POSITIVE) } }
    negativeButtonText?.let { builder.setNegativeButton(it.get(context)) { _, _ -> continuation.resume(DialogResult.NEGATIVE) } }
    val dialog = builder.show()
    continuation.invokeOnCancellation { dialog.dismiss() }
}
