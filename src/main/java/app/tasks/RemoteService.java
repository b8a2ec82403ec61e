/*
 * Binder interface for a remote service that adds no methods.
 */
package app.tasks;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
