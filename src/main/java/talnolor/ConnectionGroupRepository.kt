package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration

/** The overview's connection groups shown as toggles and, for each group, the metrics of its connections found so far. */
class ConnectionGroupRepository(private val viewModel: ConnectionOverviewViewModel) {
    @JvmField
    val groups = ArrayList<ConnectionGroupConfiguration>()

    /** Tells of a new set of groups (the configuration does not change while the overview shows). */
    @JvmField
    val updates: LiveData<List<ConnectionGroupConfiguration>> = MutableLiveData()

    fun getConfiguration(id: String?): ConnectionGroupConfiguration? = groups.firstOrNull { it.id == id }

    fun getMetrics(id: String?): LiveData<GroupMetrics?> = viewModel.result.map { getConfiguration(id)?.let(viewModel::metrics) }
}
