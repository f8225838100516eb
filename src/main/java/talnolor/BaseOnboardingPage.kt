package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** One page of an onboarding screen: its view, its model, and what its "next" button does. */
abstract class BaseOnboardingPage(val onboardingScreen: BaseScreenFragment) {

    fun requireContext(): Context = onboardingScreen.requireContext()

    val context: Context
        get() = onboardingScreen.requireContext()

    abstract fun createView(container: ViewGroup): View

    abstract fun getModel(): OnboardingPageViewModel

    /** Finishes the page; [onSuccess] runs once it is done and the next page may show. */
    abstract fun onNextClicked(onSuccess: SuccessCallback)
}

/** Runs when an onboarding page is done. */
fun interface SuccessCallback : Runnable

/** The view model of an onboarding page. */
abstract class OnboardingPageViewModel : androidx.lifecycle.ViewModel()
