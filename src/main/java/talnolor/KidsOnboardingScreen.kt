/*
 * Steps through two pages in one container, home first and then favourite, and moves on only when
 * the current page's next handling calls back. The page objects and the index current are kept in
 * fields, so a recreated view opens on the same page. Permission results are handed to the current
 * page.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R

/**
 * The kids' onboarding: the way home, then a favourite place, each kept as a quick destination;
 * after the last page the main stack shows.
 */
class KidsOnboardingScreen : BaseScreenFragment() {
    private var pages: List<TakeMeThereOnboardingPage> = emptyList()
    private var current = 0

    init {
        setTitle(R.string.haf_nav_title_kids_onboarding)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_kids_onboarding, container, false)
        // The pages are built only on the first view creation, and later views reuse the same page
        // objects.
        if (pages.isEmpty()) {
            val navigation = provideTalnolorViewNavigation()
            pages = listOf(TakeMeThereOnboardingPage.OnboardingPage.HomePage, TakeMeThereOnboardingPage.OnboardingPage.FavoritePage)
                .map { TakeMeThereOnboardingPage(this, navigation, it) }
        }
        val pageContainer = view.requireViewById<ViewGroup>(R.id.layout_kids_onboarding_page)
        showPage(pageContainer)
        view.requireViewById<View>(R.id.button_kids_onboarding_next).setOnClickListener {
            // The advance is passed to the page as a callback. At index 0 it moves to index 1 and
            // redraws, and at index 1 the activity switches to the main stack.
            pages[current].onNextClicked {
                if (current + 1 < pages.size) {
                    current++
                    showPage(pageContainer)
                } else {
                    (requireActivity() as NavigationActivity).showStack(NavigationActivity.getMainStackAction())
                }
            }
        }
        return view
    }

    private fun showPage(container: ViewGroup) {
        container.removeAllViews()
        val pageView = pages[current].createView(container)
        (pageView.parent as? ViewGroup)?.removeView(pageView)
        container.addView(pageView)
    }

    override fun onPermissionResult(result: Map<String, Boolean>) {
        // getOrNull ignores a result that arrives when no page exists.
        pages.getOrNull(current)?.onPermissionStateChange(result)
    }
}

/** The launcher of a screen's permission request. */
val BaseScreenFragment.permissionsRequest get() = permissionResultLauncher
