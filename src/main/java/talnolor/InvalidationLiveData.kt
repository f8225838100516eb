/*
 * Live data that recomputes its value from the database when watched tables change. On becoming
 * active it adds itself to container.b and schedules refreshRunnable on one of the database's
 * executors. On becoming inactive it removes itself again. TableInvalidationObserver reacts to
 * table changes by running invalidationRunnable. The three atomic flags are the state shared
 * between refresh and invalidation runs, with computeNeeded starting true and the other two false.
 */
package talnolor

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("RestrictedApi")
class InvalidationLiveData<T>(
     @JvmField val database: mv4,
     @JvmField val container: rw2,
     @JvmField val useTransactionExecutor: Boolean,
     @JvmField val computeFunction: Callable<T>,
    tableNames: Array<String?>
) : LiveData<T>() {
    @JvmField
    val observer = TableInvalidationObserver(tableNames)
    @JvmField
    val computeNeeded = AtomicBoolean(true)
    @JvmField
    val computing = AtomicBoolean(false)
    @JvmField
    val invalidated = AtomicBoolean(false)
    @JvmField
    val refreshRunnable = RefreshRunnable(0, this)
    @JvmField
    val invalidationRunnable = InvalidationRunnable(0, this)

    /**
     * Registers this live data with the container and schedules a refresh on the database executor.
     */
    override fun d() {
        container.b.add(this)

        // useTransactionExecutor, fixed at construction, picks the transaction executor over the
        // query executor for every activation.
        val executor: Executor =
            if (this.useTransactionExecutor) this.database.internalTransactionExecutor else this.database.internalQueryExecutor
        executor.execute(refreshRunnable)
    }

    /**
     * Unregisters this live data from the container.
     */
    override fun e() {
        container.b.remove(this)
    }

    inner class TableInvalidationObserver(tableNames: Array<String?>) :
        sw2.c(tableNames) {
        /**
         * The changed table set is not inspected; when w8.d().e() is true the invalidation runs
         * right here, otherwise it is handed to that executor's f.
         */
        override fun a(tables: Set<String?>) {
            val archTaskExecutor: w8 = w8.d()
            val runnable = invalidationRunnable
            if (archTaskExecutor.e()) {
                runnable.run()
            } else {
                archTaskExecutor.f(runnable)
            }
        }
    }
}
