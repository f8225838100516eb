/*
 * Builds one card per section of a connection, and all cards share the single progress LiveData,
 * so a progress update reaches every card without the list being rebuilt.
 */
package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The cards of the navigated connection (one a section) and the navigation's progress. */
class NavigationViewModel : ViewModel() {
    private val _navigationItems = MutableLiveData<List<NavigationCardBase>>(emptyList())
    val navigationItems: LiveData<List<NavigationCardBase>> = _navigationItems
    val progress = MutableLiveData<NavigationProgress?>()

    fun setConnection(connection: Connection2) {
        _navigationItems.value = (0 until connection.sectionCount).map {
            // A ConSection section gets a journey card; every other section gets a plain card.
            if (connection.getSection(it) is ConSection) JourneyNavigationCard(connection, it, progress) else NavigationCardBase(connection, it, progress)
        }
    }
}
