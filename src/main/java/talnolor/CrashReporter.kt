package talnolor

import android.app.Application
import java.io.File
import java.io.PrintWriter

/**
 * Once [application] is set, a crash of any thread is written to a file under files/crash_reports
 * before the former handler (which ends the process) gets it.
 */
class CrashReporter private constructor() {
    var application: Application? = null
        set(value) {
            val install = field == null && value != null
            field = value
            if (install) {
                val former = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler { thread, error ->
                    write(thread, error)
                    former?.uncaughtException(thread, error)
                }
            }
        }

    private fun write(thread: Thread, error: Throwable) {
        val app = application ?: return
        try {
            val dir = File(app.filesDir, "crash_reports")
            dir.mkdirs()
            PrintWriter(File(dir, "crash-" + System.currentTimeMillis() + ".txt")).use { out ->
                out.println("Thread: " + thread.name)
                error.printStackTrace(out)
            }
        } catch (e: Exception) {
            // the report must not hide the crash itself
        }
    }

    companion object {
        @JvmStatic
        val instance = CrashReporter()
    }
}
