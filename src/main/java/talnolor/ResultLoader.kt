package talnolor

import android.content.Context
import de.talnolor.data.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Loads the results for an input off the main thread: [load] waits [throttle] milliseconds (a
 * newer input cancels the waiting load), then runs the [Task] that [createTask] makes.
 */
abstract class ResultLoader(@JvmField val context: Context, private val throttle: Int) {

    /** One load of the results for the loader's [input]. */
    interface Task {
        suspend fun run(): List<Location>
    }

    /** The input the load is for. */
    @JvmField
    var input: String = ""

    abstract fun createTask(): Task

    suspend fun load(input: String): List<Location> {
        this.input = input
        delay(throttle.toLong())
        return withContext(Dispatchers.IO) { createTask().run() }
    }
}

/**
 * A loader of the locations whose names match the input. [incomplete] input is matched as the
 * start of a name (typing goes on); [service] names the data source to search (a
 * [LocMatchDataSource], null for the server's own), [lang] the answer's language (null for the
 * app's). [extended]: an extended search (none of the app's loaders asks for one).
 */
abstract class BaseLocationLoader(
    context: Context,
    throttle: Int,
    @JvmField val incomplete: Boolean,
    @JvmField val extended: Boolean,
    @JvmField val service: String?,
    @JvmField val lang: String?
) : ResultLoader(context, throttle)

/** The server's location match for the [loader]'s input, at most [limit] locations. */
class LocationSearchTask(private val loader: BaseLocationLoader, private val limit: Int) : ResultLoader.Task {
    override suspend fun run(): List<Location> {
        val name = if (loader.incomplete) loader.input + "?" else loader.input
        return HciLocationSearch.match(loader.context, name, limit, loader.service?.let { LocMatchDataSource.valueOf(it) }, loader.lang)
    }
}
