package de.talnolor.utils.extension;

/**
 * How a date is written: NORMAL "Mon, 18.12.2026", SHORT "18.12.", SHORT_NODAY "18.12.2026" (no
 * weekday), LONG "Monday, 18 December 2026", DESCRIPTION the words a screen reader speaks.
 */
public enum DateFormatType {
    NORMAL, SHORT, SHORT_NODAY, LONG, DESCRIPTION
}
