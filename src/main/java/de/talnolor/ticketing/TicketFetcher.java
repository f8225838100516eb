package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;

import talnolor.Function0;
import talnolor.Unit;

public interface TicketFetcher {

    boolean canFetch(Ticket ticket);

    void fetch(Context context, Ticket ticket, Function0<Unit> callback);

    void showTicket(Activity activity, Ticket ticket);

}
