package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushStore
import de.talnolor.utils.Text
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The push alarm a screen shows (the commuter alarm of an overview): its flags and its pause for today. */
class PushViewModel(application: Application) : AndroidViewModel(application) {
    private val store = PushStore(application)
    private val mutableAbo = MutableLiveData<PushAbo?>()

    val abo: LiveData<PushAbo?> = mutableAbo

    /** The monitor flags the alarm has set. */
    val activeFlags: LiveData<List<String>> = abo.map { it?.monitorFlags ?: emptyList() }

    /** The flag combinations the user can choose from, with their labels. */
    val flags: List<PushFlagOptions.Option> = PushFlagOptions.options()

    val pausedToday: LiveData<Boolean> = abo.map { it?.isPausedAt(System.currentTimeMillis()) == true }

    fun loadAbo(id: String) {
        viewModelScope.launch {
            mutableAbo.value = withContext(Dispatchers.IO) { store.findAbo(id) }
        }
    }

    suspend fun setPausedToday(pause: Boolean) {
        val current = abo.value ?: return
        store.setPausedToday(current, pause)
    }

    /** Pauses the alarm for today (or resumes it), then shows its stored state again. */
    suspend fun execute(pause: Boolean): PushState.PushResult {
        val current = abo.value ?: return PushState.PushResult.Success
        return try {
            withContext(Dispatchers.IO) { setPausedToday(pause) }
            PushState.PushResult.Success
        } catch (e: Exception) {
            PushState.PushResult.Failure(Text.FromResource(R.string.haf_push_action_error))
        } finally {
            current.id?.let { loadAbo(it) }
        }
    }
}
