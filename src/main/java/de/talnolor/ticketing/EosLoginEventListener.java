package de.talnolor.ticketing;

/** Listens to sign-in changes of the ticketing SDK (registered through {@link TicketEosConnector}). */
public interface EosLoginEventListener {
}
