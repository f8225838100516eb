package talnolor

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.data.rss.RssRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.TimeUnit

// More post-steps of the start-up (see StartupSteps.kt).

/** Loads the configured news channels (RSS_CHANNELS) so their messages and unread counts are there. */
class MessagesStep : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        RssRepository.instance.load(activity.applicationContext)
    }
}

/** Trims the cache directory: files left untouched for a week go. */
class CacheStep : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        val oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)
        withContext(Dispatchers.IO) {
            activity.cacheDir.listFiles()?.forEach { trim(it, oldest) }
        }
    }

    private fun trim(file: File, oldest: Long) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { trim(it, oldest) }
            if (file.list()?.isEmpty() == true) {
                file.delete()
            }
        } else if (file.lastModified() < oldest) {
            file.delete()
        }
    }
}
