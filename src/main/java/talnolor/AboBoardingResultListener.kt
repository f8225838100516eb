package talnolor

import android.os.Bundle

/** When the journey alarm is subscribed, its set-up screen closes too. */
class AboBoardingResultListener(private val fragment: AboBoardingFragment) : ResultHandler {
    override fun onResult(result: Bundle, key: String) {
        fragment.back()
    }
}
