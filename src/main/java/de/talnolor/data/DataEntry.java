package de.talnolor.data;

/**
 * A value together with a text describing it (e.g. operation days and their description).
 */
public class DataEntry<T> {
    public final T value;
    public final String text;

    public DataEntry(T value, String text) {
        this.value = value;
        this.text = text;
    }

    public T getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
