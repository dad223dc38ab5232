/*
 * Declares a building level's name queries, index and activate call, which IndoorLevelProxy
 * carries over binder.
 */
package maps;

import android.os.IInterface;
import android.os.RemoteException;

public interface IndoorLevelDelegate extends IInterface {
    void activate() throws RemoteException;

    int getLevelIndex();

    String getName();

    String getShortName();

    boolean isSameAs(IndoorLevelDelegate indoorLevelDelegate);
}
