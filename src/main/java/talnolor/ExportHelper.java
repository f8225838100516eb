/*
 * Exports a request either by starting a background server task or by writing the export locally
 * and sharing it; a config flag and the request's connection decide which.
 */
package talnolor;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.UiUtils;

import java.lang.ref.WeakReference;

public final class ExportHelper {

    public static void export(Context context, ExportRequest request) {
        // The server is used when EXPORT_USE_SERVER_TEXT is on (the default is true) and the
        // request either has no connection or has one with a reconstruction key; every other case
        // is exported locally.
        boolean sendToServer = MainConfig.instance.getBoolean("EXPORT_USE_SERVER_TEXT", true) && (request.connection == null || request.connection.getReconstructionKey() != null);

        if (sendToServer) {
            new ServerExportTask(context).execute(request);
        } else {
            WeakReference<Context> contextReference = new WeakReference<>(context);
            Context localContext = contextReference.get();
            if (localContext != null) {
                try {
                    ExportWriter.write(localContext, request);
                    request.share(localContext);
                } catch (Exception e) {
                    UiUtils.showToast(localContext, localContext.getString(R.string.haf_export_failed));
                }
            }
        }
    }
}
