package talnolor;

import android.database.DataSetObservable;

/**
 * Final subclass of DataSetObservable that adds nothing to the inherited behavior.
 */
public final class DataObservable extends DataSetObservable {
}
