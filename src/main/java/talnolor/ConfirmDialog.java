package talnolor;

/**
 * A confirmation dialog; NoOpClickListener2 reads the id it is shown under.
 */
public class ConfirmDialog {
    public static final int DIALOG_ID = 1;
}
