/*
 * Runs once a worker's result future is done. A non-null result is stored on the WorkerRunner. A
 * null result, a cancellation or a thrown exception is logged instead. onWorkFinished is called in
 * every case.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.work.ListenableWorker;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class WorkResultTask implements Runnable {
    public final WorkerRunner worker;
    public final String workName;

    public WorkResultTask(WorkerRunner runner, String workName) {
        this.worker = runner;
        this.workName = workName;
    }

    @Override
    @SuppressLint("SyntheticAccessor")
    public final void run() {
        WorkerRunner runner = this.worker;
        String str = this.workName;
        try {
            ListenableWorker.Result result = runner.resultFuture.get();
            if (result == null) {
                // A null result is logged as an error and runner.result is left unchanged.
                WorkLog.get().error(WorkerRunner.TAG, runner.workSpec.workerClassName + " returned a null result. Treating it as a failure.");
            } else {
                runner.result = result;
            }
        } catch (CancellationException e) {
            WorkLog log = WorkLog.get();
            String tag = WorkerRunner.TAG;
            // Cancellation is logged at info level only when the logging level is 4 (Log.INFO) or
            // lower. A WorkLog that is not a Logcat instance fails this cast.
            if (((WorkLog.Logcat) log).loggingLevel <= 4) {
                Log.i(tag, str + " was cancelled", e);
            }
        } catch (InterruptedException | ExecutionException e) {
            WorkLog.get().error(WorkerRunner.TAG, str + " failed because it threw an exception/error", e);
        } finally {
            // Because this is in finally, the runner is told the work ended after success,
            // cancellation, failure or any other exception.
            runner.onWorkFinished();
        }
    }
}
