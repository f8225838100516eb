package talnolor;

/**
 * Permission callback that does nothing with the result it receives.
 */
public final class EmptyListener implements PermissionCallback {
    @Override
    public final void onPermissionResult(PermissionResults permissionResults) {
        int i = PermissionScreen.requestCode;
    }
}
