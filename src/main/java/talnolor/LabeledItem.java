package talnolor;

/**
 * Item that exposes a title for display.
 */
public interface LabeledItem {
    String getTitle();
}
