/*
 * Onboarding page for setting a home or favorite place, with a name, an avatar and a location
 * button, all bound to a view model. Location search goes through a helper: clicking the location
 * asks the view model, and its event makes the helper open the search. Permission results are also
 * passed to the helper. Next saves only a complete candidate and keeps the success callback, which
 * runs when the view model's save event fires. The two page types differ in texts, hints, and
 * whether the name is an editable field or fixed text.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.ui.view.ErasableEditText
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent

class TakeMeThereOnboardingPage(onBoardingScreen: BaseScreenFragment, viewNavigation: TalnolorViewNavigator, val page: OnboardingPage) : BaseOnboardingPage(onBoardingScreen), PermissionStateListener {

    /**
     * Keyed by the page object's class name, so the home and favorite pages get separate view
     * models in the screen's store.
     */
    private val viewModel : FavoriteOnboardingViewModel by lazy {
        ViewModelProvider(onBoardingScreen).get(page.javaClass.name, FavoriteOnboardingViewModel::class.java)
    }
    /**
     * Built during construction and reads viewModel, so the lazy view model is created at once.
     * The key differs per page, e.g. "OnboardingFavorite.1" for the favorite page.
     */
    private val helper = LocationSearchHelper(onBoardingScreen, onBoardingScreen.permissionsRequest, viewNavigation, viewModel, "OnboardingFavorite." + page.pageType, onBoardingScreen)

    /**
     * Set only by onNextClicked and run on each save event after that; null before then.
     */
    private var onSuccessCallback: Runnable? = null

    private var view: View? = null

    override fun onPermissionStateChange(permissions: Map<String, Boolean>) {
        helper.onPermissionsResult(permissions)
    }

    override fun createView(container: ViewGroup): View {
        // Later calls reuse the cached view; a new one is inflated only the first time, without
        // attaching it to the container.
        val rootView = view ?: LayoutInflater.from(requireContext()).inflate(R.layout.haf_screen_takemethere_item_edit_onboarding, container, false).also { this@TakeMeThereOnboardingPage.view = it}
        helper.registerResultListener()

        val avatarLayout = rootView.findViewById<View>(R.id.layout_avatar)
        avatarLayout?.setOnClickListener {
            viewModel.onAvatarClicked()
        }

        val avatarIcon = rootView.findViewById<ImageView>(R.id.kidsapp_avatar_icon)
        BindingUtils.bindDrawable(avatarIcon, onboardingScreen, viewModel.avatarDrawable(requireContext()))

        val nameText = rootView.findViewById<ErasableEditText>(R.id.input_takemethere_name)
        nameText?.let { et ->
            et.bind(onboardingScreen, viewModel.name) {
                viewModel.save()
            }
            page.hintResId?.let {
                et.setEditTextHint(it)
            }
            // The home page shows the name as read-only text and hides the edit field; the
            // favorite page does the reverse.
            et.setVisibility(if (page.isHome) View.GONE else View.VISIBLE)
        }
        val nameView = rootView.findViewById<TextView>(R.id.text_takemethere_name)
        nameView?.let { tv ->
            BindingUtils.bindText(tv, onboardingScreen, viewModel.name)
            tv.setVisibility(if (page.isHome) View.VISIBLE else View.GONE)
        }

        val locationEditText = rootView.findViewById<TextView>(R.id.button_takemethere_location)
        locationEditText?.let { et ->
            BindingUtils.bindText(et, onboardingScreen, viewModel.locationName)
            et.setHint(page.locationHintResId)
            et.setOnClickListener { viewModel.startLocationSearch() }
        }

        val text = rootView.findViewById<TextView>(R.id.text_takemethere_onboarding_page_description)
        text?.setText(page.textResId)

        // Observed with the onboarding screen as lifecycle owner, so events are delivered only
        // while that screen is active.
        viewModel.saveEvent.observeEvent(onboardingScreen) {
            onSuccessCallback?.run()
        }

        viewModel.locationSearchEvent.observeEvent(onboardingScreen) {
            helper.openLocationSearch()
        }

        return rootView
    }

    override fun getModel(): OnboardingPageViewModel {
        return viewModel
    }

    override fun onNextClicked(onSuccess: SuccessCallback) {
        // A missing or incomplete candidate returns at once, and onSuccess is never called.
        if (viewModel.candidate.value?.isComplete != true) return

        onSuccessCallback = onSuccess
        viewModel.save()
    }

    /**
     * pageType is 0 for home and 1 for favorite and also ends the helper's key. Only HomePage has
     * no name hint.
     */
    abstract class OnboardingPage(val pageType: Int, val textResId: Int, val hintResId: Int?, val locationHintResId: Int, val isHome: Boolean) {
        object HomePage : OnboardingPage(0, R.string.haf_kids_onboarding_home_page_description, null, R.string.haf_kids_onboarding_home_page_location_hint, true)
        object FavoritePage : OnboardingPage(1, R.string.haf_kids_onboarding_favorite_page_text, R.string.haf_kids_onboarding_favorite_page_name_hint, R.string.haf_kids_onboarding_favorite_page_location_hint, false)
    }
}
