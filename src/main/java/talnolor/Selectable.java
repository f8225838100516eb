package talnolor;

/**
 * Something that can be selected; SelectionListener and SelectionListener2 are told of it.
 */
public interface Selectable {
}
