/*
 * Tests the delegate stubs and proxies against RemoteMapService, which records every transaction
 * as kind, code and argument text. One test checks asInterface: a local stub comes back unchanged,
 * a remote binder gets the proxy class for each kind, and null gives null. The other two call
 * setters and getters on proxies and compare the recorded list in call order along with the
 * decoded replies. That fixes each method's transaction code and the order and type of its
 * arguments, so a code changed on only one side, proxy or service switch, breaks them.
 */
package maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * A local delegate with fixed answers and identity-based isSameAs, used here and in
     * MapsExample as an in-process stub.
     */
    public static class LocalLevel extends IndoorLevelDelegateStub {
        public void activate() {
        }

        public int getLevelIndex() {
            return 0;
        }

        public String getName() {
            return "local";
        }

        public String getShortName() {
            return "L";
        }

        public boolean isSameAs(IndoorLevelDelegate other) {
            return other == this;
        }
    }

    @Test
    public void asInterfaceGivesTheLocalObjectAProxyOrNull() {
        RemoteMapService remote = new RemoteMapService("IndoorLevel");
        LocalLevel local = new LocalLevel();
        assertSame(local, IndoorLevelDelegateStub.asInterface(local));
        assertTrue(IndoorLevelDelegateStub.asInterface(remote) instanceof IndoorLevelProxy);
        assertTrue(GroundOverlayDelegateStub.asInterface(remote) instanceof GroundOverlayProxy);
        assertTrue(IndoorBuildingDelegateStub.asInterface(remote) instanceof IndoorBuildingProxy);
        assertTrue(CircleDelegateStub.asInterface(remote) instanceof CircleProxy);
        // A null binder gives null rather than a proxy around nothing.
        assertNull(GroundOverlayDelegateStub.asInterface(null));
        assertNull(CircleDelegateStub.asInterface(null));
    }

    @Test
    public void groundOverlayCallsCarryTheirCodesAndArguments() throws Exception {
        RemoteMapService remote = new RemoteMapService("GroundOverlay");
        GroundOverlayDelegate overlay = GroundOverlayDelegateStub.asInterface(remote);
        LatLngBounds bounds = new LatLngBounds(new LatLng(1, 2), new LatLng(3, 4));
        overlay.setBounds(bounds);
        overlay.setClickable(true);
        overlay.setVisible(false);
        overlay.setTransparency(0.25f);
        overlay.setImage(null);
        overlay.remove();
        // setImage(null) sends a null binder, which is recorded as "null"; remove carries no
        // arguments, so once trimmed its entry is just kind and code.
        assertEquals(Arrays.asList("GroundOverlay 9 " + bounds, "GroundOverlay 22 true", "GroundOverlay 15 false",
                "GroundOverlay 17 0.25", "GroundOverlay 21 null", "GroundOverlay 1"), remote.calls);

        // This is the service's default position; the same defaults give hashCodeRemote its 3 and
        // isSameAs its true.
        assertEquals(new LatLng(45.5, 9.25), overlay.getPosition());
        // Once the service's position is null, getPosition on the proxy returns null too.
        remote.position = null;
        assertNull(overlay.getPosition());
        assertEquals(3, overlay.hashCodeRemote());
        // With same false, the service answers false even when the overlay is compared to itself;
        // within one process the proxy's own binder reads back as the service object, so the last
        // entry ends with the service's toString.
        remote.same = false;
        assertFalse(overlay.isSameAs(overlay));
        assertEquals("GroundOverlay 19 " + remote, remote.calls.get(remote.calls.size() - 1));
    }

    @Test
    public void circleAndIndoorCallsCarryTheirCodesAndReplies() throws Exception {
        RemoteMapService remote = new RemoteMapService("Circle");
        CircleDelegate circle = CircleDelegateStub.asInterface(remote);
        circle.setCenter(new LatLng(10, 20));
        circle.setRadius(12.5);
        circle.setFillColor(0xff00ff00);
        circle.setStrokeColor(7);
        circle.setStrokeWidth(2f);
        circle.setZIndex(1f);
        assertEquals(3, circle.hashCodeRemote());
        // isSameAs(null) still gets true from the default same field, and the null argument is
        // recorded as "null".
        assertTrue(circle.isSameAs(null));
        // 0xff00ff00 is a negative int, so its text begins with a minus sign; codes 18 and 17 come
        // last because hashCodeRemote and isSameAs were called after the setters.
        assertEquals(Arrays.asList("Circle 3 " + new LatLng(10, 20), "Circle 5 12.5", "Circle 11 " + 0xff00ff00,
                "Circle 9 7", "Circle 7 2.0", "Circle 13 1.0", "Circle 18", "Circle 17 null"), remote.calls);

        IndoorBuildingDelegate building = IndoorBuildingDelegateStub.asInterface(new RemoteMapService("IndoorBuilding"));
        // The two levels are the binders the service writes. The default and active indexes echo
        // the call codes 1 and 6, and underground is true because the service writes true
        // unconditionally for code 4.
        assertEquals(2, building.getLevels().size());
        assertEquals(1, building.getDefaultLevelIndex());
        assertEquals(6, building.getActiveLevelIndex());
        assertTrue(building.isUnderground());
        IndoorLevelDelegate level = IndoorLevelDelegateStub.asInterface(new RemoteMapService("IndoorLevel"));
        // The level's names are fixed replies in the service, and its index comes from the number
        // field, 3.
        assertEquals("Ground floor", level.getName());
        assertEquals("G", level.getShortName());
        assertEquals(3, level.getLevelIndex());
    }
}
