package de.talnolor.data;

/**
 * A message about a running journey (e.g. on the live map).
 */
public class InfoMessage extends Message {
}
