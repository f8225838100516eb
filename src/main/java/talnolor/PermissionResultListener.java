package talnolor;

import java.util.Map;

/** Hears the answer to a permission request: each asked permission with whether it was granted. */
public interface PermissionResultListener {
    void onPermissionResult(Map<String, Boolean> result);
}
