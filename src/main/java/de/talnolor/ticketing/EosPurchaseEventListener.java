package de.talnolor.ticketing;

/** Listens to purchases made in the ticketing SDK (registered through {@link TicketEosConnector}). */
public interface EosPurchaseEventListener {
}
