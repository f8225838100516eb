/*
 * Interface extending Android's IInterface with no methods of its own.
 */
package talnolor;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {
}
