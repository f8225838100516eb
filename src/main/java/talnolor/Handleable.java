package talnolor;

/**
 * Base class for an object which can be marked as handled.
 */
public abstract class Handleable {
    public boolean handled;

    /**
     * Returns whether or not the object has been
     * properly handled.
     *
     * @return boolean indicating whether or not the object has been properly
     * handled.
     */
    public boolean isHandled() {
        return handled;
    }

    /**
     * Sets the handled status of the object to true.
     */
    public void setHandled() {
        this.handled = true;
    }
}
