package de.talnolor.utils;

/**
 * Describes the chosen request options as a text line; empty when there is nothing to describe.
 */
public interface OptionDescriptionProvider {
    String getOptionsDescription();
}
