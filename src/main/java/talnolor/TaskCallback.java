/*
 * Serves two separate roles, chosen by which method is called. As a success listener it treats
 * target as FirebaseMessaging and schedules a registration task. As a fragment action it treats
 * target as a ResultFragment and posts that fragment's arguments as its result. The target's type
 * must match the role in use, or the cast throws ClassCastException.
 */
package talnolor;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;

import de.talnolor.app.dataflow.FragmentResultManager;

public final class TaskCallback implements SuccessListener, BaseFragment.Action {
    public final Object target;

    public TaskCallback(Object target) {
        this.target = target;
    }

    @Override
    public final void onSuccess(Object obj) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;
        RegistrationTask registrationTask = (RegistrationTask) obj;
        // The task is scheduled with delay 0 only when the first check passes, a token is stored,
        // and the task is not already scheduled.
        if (firebaseMessaging.g.b() && registrationTask.tokenStore.getToken() != null) {
            boolean scheduled;
            // The scheduled flag is read while holding the task's monitor, and the monitor is
            // released before schedule is called.
            synchronized (registrationTask) {
                scheduled = registrationTask.scheduled;
            }
            if (!scheduled) {
                registrationTask.schedule(0L);
            }
        }
    }

    @Override
    public final boolean run() {
        ResultFragment fragment = (ResultFragment) target;
        FragmentResultManager fragmentResultManager = FragmentResultManager.instance;
        String resultKey = fragment.resultKey;
        Bundle arguments = fragment.getArguments();
        // Missing arguments are sent as an empty Bundle, so a result is still posted under the
        // key.
        if (arguments == null) {
            arguments = new Bundle();
        }
        fragmentResultManager.setResult(arguments, resultKey);
        return false;
    }
}
