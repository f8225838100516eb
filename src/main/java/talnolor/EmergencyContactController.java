package talnolor;

/** Shows the first emergency contact (the one to call first) in {@link #contactView}. */
public final class EmergencyContactController {
    public final EmergencyContactView contactView;

    public EmergencyContactController(EmergencyContactView contactView) {
        this.contactView = contactView;
    }
}
