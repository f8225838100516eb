package de.talnolor.data;

/**
 * The tariff product of a tariff result section, as the ticketing connector is asked to show it or
 * to tell whether a ticket for it is held.
 */
public class TariffProductData {
}
