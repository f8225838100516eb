package talnolor;

import android.app.Activity;

/**
 * Stand-in for the Google Play in-app review service (ReviewManagerFactory.create(activity),
 * requestReviewFlow / launchReviewFlow). No Play Store can be had here, so it answers as an
 * unavailable store does: the request gets no review flow, nothing is shown, the app goes on.
 */
public final class ReviewPrompter {

    public static ReviewPrompter from(Activity activity) {
        return new ReviewPrompter();
    }

    /** Asks for the review flow; returns whether one was shown (never, the store is unavailable). */
    public boolean request(int trigger) {
        return false;
    }
}
