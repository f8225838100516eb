package de.talnolor.utils;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialogs of the app.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** A dialog with the title and a text whose links can be tapped. */
    public static void showDialogWithClickableContent(Context context, String title, CharSequence content) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
