/*
 * Receives width and height size changes, and decides for each Selectable whether it is accepted.
 */
package talnolor;

public interface SelectionListener {

    public void onSizeChanged(int width, int height);

    public boolean accept(Selectable p);

}
