/*
 * Runs one of two jobs picked by taskType: 0 pretty-prints a logged request body into a
 * LogViewModel, and any other value shows a toast for a RequestError. primary and secondary must
 * hold the types cast for that job.
 */
package talnolor

import android.content.Context
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import de.talnolor.utils.logger.RequestLogEntry
import org.json.JSONException
import org.json.JSONObject

class RequestTask(
        private val taskType: Int,
        private val primary: Any,
        private val secondary: Any
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> { // log request task
                val logEntry = primary as RequestLogEntry
                val viewModel = secondary as LogViewModel

                var requestTextWithoutUrl: String? = null

                if (logEntry.requestBody != null) {
                    // Text before the first brace stays as a header line: for "GET a {"x":1}",
                    // split[0] is "GET a " and "{"x":1}" is parsed and indented by two.
                    val split: List<String> = logEntry.requestBody!!.split("{")
                    if (split.size >= 2) {
                        requestTextWithoutUrl = logEntry.requestBody!!.substring(split[0].length, logEntry.requestBody!!.length)

                        try {
                            requestTextWithoutUrl = split[0] + "\n" + JSONObject(requestTextWithoutUrl).toString(2)
                        } catch (ignored: JSONException) {
                            // Unparseable JSON falls back to the raw body.
                            requestTextWithoutUrl = null
                        }
                    }
                }

                // A null body posts an empty string.
                viewModel.requestText.postValue(requestTextWithoutUrl ?: (logEntry.requestBody ?: ""))
            }
            else -> { // toast task
                val callback = primary as ErrorOutput.Callback
                val error = secondary as RequestError

                // Without a context, no toast is shown.
                val context: Context? = callback.outer.context

                if (context != null) {
                    UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, error))
                }
            }
        }
    }
}
