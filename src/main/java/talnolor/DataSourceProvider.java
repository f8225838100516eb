/*
 * Coroutine scope that also provides a DataSource to its callers.
 */
package talnolor;

public interface DataSourceProvider extends kotlinx.coroutines.CoroutineScope {
    DataSource getDataSource();
}
