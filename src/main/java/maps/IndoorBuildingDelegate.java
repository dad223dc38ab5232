/*
 * Declares the level queries of an indoor building, which IndoorBuildingProxy answers through
 * binder calls.
 */
package maps;

import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

public interface IndoorBuildingDelegate extends IInterface {
    int getActiveLevelIndex();

    int getDefaultLevelIndex();

    List<IBinder> getLevels();

    boolean isSameAs(IndoorBuildingDelegate indoorBuildingDelegate);

    boolean isUnderground();
}
