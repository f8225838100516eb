/*
 * Declares one callback method that takes no arguments and returns nothing, for implementers to
 * run.
 */
package talnolor;

public interface ActionListener {

    public void onAction();

}
