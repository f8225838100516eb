/*
 * Source that exposes two raw ArrayLists, one of entries and one of options.
 */
package talnolor;

import java.util.ArrayList;

public interface OptionsSource<T> extends SourceBase {
    ArrayList getEntries();

    ArrayList getOptions();
}
