package talnolor;

/**
 * A source of data that a DataSourceProvider hands out.
 */
public interface DataSource {
}
