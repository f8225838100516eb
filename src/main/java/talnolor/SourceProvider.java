/*
 * Single-method interface for anything that can provide a TalnolorViewNavigator as its data
 * source.
 */
package talnolor;

public interface SourceProvider {
    TalnolorViewNavigator getDataSource();
}
