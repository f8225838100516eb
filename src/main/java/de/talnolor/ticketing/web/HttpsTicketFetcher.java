/*
 * Loads a ticket's content with a plain HTTP GET of its load URL and stores the body as HTML
 * content. The outcome is recorded in the ticket's status and HTTP code, and the caller is
 * notified through a callback. It can also open a ticket screen for a ticket. The network call
 * blocks, so fetch must not run on Android's main thread.
 */
package de.talnolor.ticketing.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.annotation.Keep;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.TicketFetcher;
import de.talnolor.utils.ByteArrayTools;

import kotlin.jvm.functions.Function0;
import talnolor.TalnolorViewNavigator;
import talnolor.SourceProvider;
import talnolor.TicketScreen;
import kotlin.Unit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@Keep
public class HttpsTicketFetcher implements TicketFetcher {

    @Override
    public final boolean canFetch(Ticket ticket) {
        // Accepts a ticket whose load URL is https, or one that already holds loaded HTML content.
        return URLUtil.isHttpsUrl(ticket.getLoadURL())
                || ticket.getTicketObjectType() == Ticket.TicketType.HTML && ticket.getStatus() == Ticket.State.LOADED;
    }

    @Override
    public final void fetch(Context context, Ticket ticket, Function0<Unit> callback) {
        if (!canFetch(ticket)) {
            // Returns without invoking the callback, so callers get no notification for tickets
            // that cannot be fetched.
            return;
        }

        Ticket.State state = ticket.getStatus();
        HttpURLConnection urlConnection = null;
        InputStream is = null;

        try {
            URL endpoint = new URL(ticket.getLoadURL());
            urlConnection = (HttpURLConnection) endpoint.openConnection();
            int code = urlConnection.getResponseCode();
            // Only 200 counts as success. Any other code marks the ticket FAILED and leaves its
            // stored content untouched.
            if (code == 200) {
                is = urlConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                ticket.setTicketObject(ByteArrayTools.codeByteArrayToString(baos.toByteArray()));
                ticket.setTicketObjectType(Ticket.TicketType.HTML);

                state = Ticket.State.LOADED;
            } else {
                state = Ticket.State.FAILED;
            }

            // Recorded for both success and failure codes, but not when an exception occurs before
            // a response arrives.
            ticket.setHttpStatus(code);
        } catch (Exception e) {
            state = Ticket.State.FAILED;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // The status is set and the callback invoked on every path that got past canFetch,
            // including exceptions. The callback therefore always sees the final state.
            ticket.setStatus(state);
            callback.invoke();
        }
    }

    @Override
    public final void showTicket(Activity activity, Ticket ticket) {
        // Activities that are not SourceProvider get no screen.
        if (activity instanceof SourceProvider) {
            TalnolorViewNavigator navigator = ((SourceProvider) activity).getDataSource();
            int flags = TicketScreen.flags;
            Bundle bundle = new Bundle();
            TicketScreen screen = new TicketScreen();
            // The ticket travels as a Parcelable, using Ticket's writeToParcel and CREATOR.
            bundle.putParcelable("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET", ticket);
            screen.setArguments(bundle);
            navigator.navigate(screen, null, 7);
        }
    }

}
