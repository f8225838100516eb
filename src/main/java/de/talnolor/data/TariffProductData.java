package de.talnolor.data;

/**
 * The tariff product of a tariff result section, as the ticketing connector is asked to show it or
 * to tell whether a ticket for it is held. A tariff search's section carries the server's fare
 * sets in {@link #tariffData}.
 */
public class TariffProductData {
    public talnolor.HciTariffData tariffData;
}
