package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * STAND-IN for the set-top box firmware's hidden framework type (not in SDK 35): told when a
 * silent install ends. Compiled with the main code so that BSPSystem builds; on the box the
 * firmware's own class is used.
 */
public interface IPackageInstallObserver extends IInterface {

    public void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /**
     * Unlike the framework stub, this has no onTransact.
     */
    public abstract static class Stub extends Binder implements IPackageInstallObserver {
        private static final String DESCRIPTOR = "android.content.pm.IPackageInstallObserver";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
