/*
 * Callback pair notified when a Selectable is selected and when it is deselected.
 */
package talnolor;

public interface SelectionListener2 {
    void onSelected(Selectable selectable);

    void onDeselected(Selectable selectable);
}
