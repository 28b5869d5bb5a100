/*
 * Binder interface with a single remote call, verify, taking a RemoteHandle.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteVerifier extends IInterface {
    boolean verify(RemoteHandle certificateChain) throws RemoteException;
}
