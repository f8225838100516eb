package talnolor

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.utils.getLocation

/**
 * Opens the location search for an onboarding page's place, first asking for the location permission
 * (for the search's current-position row), and hands the pick to [viewModel].
 */
class LocationSearchHelper(
    private val fragment: Fragment,
    private val permissionsRequest: ActivityResultLauncher<Array<String>>,
    private val navigation: TalnolorViewNavigator,
    private val viewModel: FavoriteOnboardingViewModel,
    private val requestKey: String,
    private val owner: LifecycleOwner
) {
    private var searchPending = false

    fun registerResultListener() {
        FragmentResultManager.instance.setFragmentResultListener(requestKey, owner, ResultHandler { result, _ ->
            val location = result.getLocation(LocationSearch.RESULT_LOCATION)
            if (!result.getBoolean(LocationSearch.RESULT_CANCELED) && location != null) {
                viewModel.setLocation(location)
            }
        })
    }

    fun openLocationSearch() {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationSearch.open(navigation, LocationSearchConfiguration(), LocationResultTarget(requestKey, null))
        } else {
            searchPending = true
            permissionsRequest.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }
    }

    /** The search opens once the permission is answered, granted or not (names can still be typed). */
    fun onPermissionsResult(permissions: Map<String, Boolean>) {
        if (searchPending) {
            searchPending = false
            LocationSearch.open(navigation, LocationSearchConfiguration(), LocationResultTarget(requestKey, null))
        }
    }
}
