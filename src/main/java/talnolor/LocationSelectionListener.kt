/*
 * Opens a result screen when a location is picked, and clears the owner's pending location request
 * either way.
 */
package talnolor

import de.talnolor.data.Location

class LocationSelectionListener(private val owner: LocationOwnerFragment) : OnLocationSelectedListener {
    override fun onLocationSelected(selectedLocation: Location?, attribute: Int) {
        if (selectedLocation != null) {
            FragmentNavigator.of(owner).show(SelectionResultScreen.create(owner.screenParams, "tier", null), 7)
        }

        // Cleared whether or not a location was chosen.
        owner.viewModel().locationRequestPending.setValue(false)
    }
}
