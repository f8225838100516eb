package de.talnolor.data.request.options.ui;

/**
 * A tooltip entry of an option's UI definition (the "tooltips" list of the options configuration).
 */
public class OptionsTooltip {
}
