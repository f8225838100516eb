package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.googlemap.MapEngineView

/**
 * The state of a map picker above a request screen (STATIONTABLE_REQUEST_EXPANDING_MAP): whether it is
 * expanded, whether it follows the request's updates, and its visibility changes.
 */
class MapPickerViewModel : ViewModel() {
    val expanded = MutableLiveData(false)
    val mapUpdates = MutableLiveData(false)
    val mapVisibilityEvents: LiveData<Boolean> = expanded
    var name: String? = null

    fun setExpanded(expand: Boolean) {
        expanded.value = expand
    }
}

/** A map picker: its fragment (the map) and its view model. */
class MapHelper(val fragment: Fragment, val viewModel: MapPickerViewModel)

/** The map of a picker; a tap on it expands the picker. */
class MapPickerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val model = ViewModelProvider(requireParentFragment()).get(MapPickerViewModel::class.java)
        return MapEngineView(requireContext()).apply { setOnClickListener { model.setExpanded(true) } }
    }
}

/** Makes the map pickers of [fragment]'s request screen; [container] is the part the map expands over. */
class MapPickerFactory(private val fragment: Fragment, private val container: View?, private val activity: FragmentActivity) {
    fun createPicker(name: String): MapHelper {
        val model = ViewModelProvider(fragment).get(MapPickerViewModel::class.java)
        model.name = name
        return MapHelper(MapPickerFragment(), model)
    }

    /** The request part fades out while the map is expanded. */
    fun setupStyle(viewModel: MapPickerViewModel) {
        viewModel.expanded.observe(fragment) { container?.alpha = if (it == true) 0.3f else 1f }
    }

    fun setupCamera(viewModel: MapPickerViewModel) {}

    fun setupMarkers(viewModel: MapPickerViewModel) {}
}

/** While the map is expanded, back collapses it. */
class MapVisibilityObserver(private val fragment: StationTableRequestFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.backPressCallback.isEnabled = value
    }
}
