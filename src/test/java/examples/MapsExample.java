/*
 * Shows how asInterface picks between a local stub and a Binder proxy, then drives three delegate
 * kinds through RemoteMapService binders. A local IndoorLevelDelegateStub is returned as itself. A
 * remote binder yields a proxy: its setters are parcelled and land in the service's calls list,
 * and its getters decode what the service writes back. The overlay and circle print what the
 * service received, and the building and level print the service's fixed answers.
 */
package examples;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import maps.CircleDelegateStub;
import maps.GroundOverlayDelegate;
import maps.GroundOverlayDelegateStub;
import maps.IndoorBuildingDelegate;
import maps.IndoorBuildingDelegateStub;
import maps.IndoorLevelDelegate;
import maps.IndoorLevelDelegateStub;
import maps.MapsTest;
import maps.RemoteMapService;
import maps.CircleDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map delegates over Binder: a local stub and a remote map service's binder. */
@RunWith(RobolectricTestRunner.class)
public class MapsExample {
    @Test
    public void delegates() throws Exception {
        IndoorLevelDelegateStub local = new MapsTest.LocalLevel();
        // With a local stub, calls stay in process and skip parcelling; MapsTest asserts the same
        // identity.
        System.out.println("asInterface(local stub) is the stub itself: " + (IndoorLevelDelegateStub.asInterface(local) == local));

        RemoteMapService overlayService = new RemoteMapService("GroundOverlay");
        GroundOverlayDelegate overlay = GroundOverlayDelegateStub.asInterface(overlayService);
        System.out.println("asInterface(remote binder): " + overlay.getClass().getSimpleName());
        overlay.setBounds(new LatLngBounds(new LatLng(45.46, 9.18), new LatLng(45.47, 9.20)));
        overlay.setTransparency(0.3f);
        overlay.setClickable(true);
        // getPosition returns the service's position field (45.5, 9.25 by default), not the bounds
        // that were just set, and hashCodeRemote returns its number field, 3.
        System.out.println("overlay position from the service: " + overlay.getPosition() + ", hash code " + overlay.hashCodeRemote());
        System.out.println("the service received: " + overlayService.calls);

        RemoteMapService circleService = new RemoteMapService("Circle");
        CircleDelegate circle = CircleDelegateStub.asInterface(circleService);
        circle.setCenter(new LatLng(45.46, 9.19));
        circle.setRadius(150);
        // hashCodeRemote on the circle also returns number, 3, and it appears in calls as "Circle
        // 18" after the two setters.
        System.out.println("circle " + circle.getClass().getSimpleName() + ", hash code " + circle.hashCodeRemote() + "; the service received: " + circleService.calls);

        IndoorBuildingDelegate building = IndoorBuildingDelegateStub.asInterface(new RemoteMapService("IndoorBuilding"));
        IndoorLevelDelegate level = IndoorLevelDelegateStub.asInterface(new RemoteMapService("IndoorLevel"));
        // The building gets back the two binders the service writes, default index 1 (the call's
        // own code echoed) and underground true; the level's names are the fixed strings "Ground
        // floor" and "G".
        System.out.println("building: " + building.getLevels().size() + " levels, default " + building.getDefaultLevelIndex()
                + ", underground " + building.isUnderground() + "; level " + level.getName() + " (" + level.getShortName() + ")");
    }
}
