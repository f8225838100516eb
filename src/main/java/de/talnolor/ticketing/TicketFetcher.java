/*
 * Contract for loading and displaying a ticket's content: canFetch checks eligibility, fetch loads
 * the content and calls back, and showTicket displays it.
 */
package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public interface TicketFetcher {

    boolean canFetch(Ticket ticket);

    void fetch(Context context, Ticket ticket, Function0<Unit> callback);

    void showTicket(Activity activity, Ticket ticket);

}
