package de.talnolor.utils

import android.os.AsyncTask
import talnolor.TaskUnit

/** Receives the outcome of an [async] task on the main thread. */
interface AsyncCallback<T> {
    fun onResult(result: T)
    fun onError(error: Exception)
}

/** Runs [task] off the main thread; its result or its failure goes to [callback] on the main thread. */
@Suppress("DEPRECATION")
fun <T> async(task: () -> T, callback: AsyncCallback<T>): AsyncTask<TaskUnit, TaskUnit, T> {
    val asyncTask = object : AsyncTask<TaskUnit, TaskUnit, T>() {
        private var failure: Exception? = null

        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg params: TaskUnit): T? = try {
            task()
        } catch (e: Exception) {
            failure = e
            null
        }

        @Deprecated("Deprecated in Java")
        override fun onPostExecute(result: T?) {
            val error = failure
            if (error != null) callback.onError(error) else callback.onResult(result as T)
        }
    }
    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    return asyncTask
}
