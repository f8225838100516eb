package talnolor;

public interface DataSourceProvider extends CoroutineScopeType {
    DataSource getDataSource();
}
