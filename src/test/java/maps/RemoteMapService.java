/*
 * Runs in process as the receiving end of the kind chosen by the constructor. Each transaction is
 * checked against a descriptor built from that kind, decoded by one switch on "kind code", and
 * appended to calls. Getter replies come either from the public fields position, number and same,
 * which tests change to vary the answers, or from fixed values. Codes not listed in the switch are
 * still recorded without arguments and still succeed.
 */
package maps;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The remote map service's side of one kind of delegate: checks the interface, reads each call
 * as the service would and records it as "kind code args", answering getters from its own state. */
public class RemoteMapService extends Binder {
    private final String kind;
    /**
     * One entry per transaction in arrival order; tests compare the whole list, so both the order
     * and the text of each entry matter.
     */
    public final List<String> calls = new ArrayList<>();
    /**
     * Reply for GroundOverlay code 4; tests may set it to null.
     */
    public LatLng position = new LatLng(45.5, 9.25);
    /**
     * Reply for GroundOverlay 20, Circle 18 and IndoorLevel 5.
     */
    public int number = 3;
    /**
     * Reply for GroundOverlay 19, Circle 17, IndoorBuilding 5 and IndoorLevel 4, each of which
     * also reads a binder argument.
     */
    public boolean same = true;

    public RemoteMapService(String kind) {
        this.kind = kind;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // enforceInterface throws SecurityException when the token at the head of data names
        // another interface, so a mismatched call fails before anything is recorded.
        data.enforceInterface("com.google.android.gms.maps.model.internal.I" + kind + "Delegate");
        String args = "";
        // The no-exception header goes in before any reply value, because the calling side reads
        // that header first and only then the result.
        reply.writeNoException();
        // Switching on the joined text lets one case cover several kinds that share a reply shape;
        // for example, IndoorLevel code 5 becomes "IndoorLevel 5" and gets number written back.
        switch (kind + " " + code) {
            case "GroundOverlay 9":
                args = String.valueOf(ParcelCodec.readParcelable(data, LatLngBounds.CREATOR));
                break;
            case "GroundOverlay 4":
                ParcelCodec.writeParcelable(reply, position);
                break;
            case "GroundOverlay 20":
            case "Circle 18":
            case "IndoorLevel 5":
                reply.writeInt(number);
                break;
            case "GroundOverlay 19":
            case "Circle 17":
            case "IndoorBuilding 5":
            case "IndoorLevel 4":
                // Within one process, readStrongBinder gives back the Binder object itself, so a
                // proxy that passes its own binder is recorded as this service's toString.
                args = String.valueOf(data.readStrongBinder());
                ParcelCodec.writeBoolean(reply, same);
                break;
            case "GroundOverlay 21":
                args = String.valueOf(data.readStrongBinder());
                break;
            case "GroundOverlay 13":
            case "GroundOverlay 17":
            case "Circle 7":
            case "Circle 13":
                args = String.valueOf(data.readFloat());
                break;
            case "GroundOverlay 15":
            case "GroundOverlay 22":
                args = String.valueOf(ParcelCodec.readBoolean(data));
                break;
            case "Circle 3":
                args = String.valueOf(ParcelCodec.readParcelable(data, LatLng.CREATOR));
                break;
            case "Circle 5":
                args = String.valueOf(data.readDouble());
                break;
            case "Circle 9":
            case "Circle 11":
                args = String.valueOf(data.readInt());
                break;
            case "IndoorBuilding 3":
                reply.writeBinderList(Arrays.<IBinder>asList(new Binder(), new Binder()));
                break;
            case "IndoorBuilding 1":
            case "IndoorBuilding 6":
                // Echoes the code back, so IndoorBuilding 1 answers 1 and IndoorBuilding 6 answers
                // 6.
                reply.writeInt(code);
                break;
            case "IndoorBuilding 4":
                ParcelCodec.writeBoolean(reply, true);
                break;
            case "IndoorLevel 1":
                reply.writeString("Ground floor");
                break;
            case "IndoorLevel 2":
                reply.writeString("G");
                break;
            default:
                break;
        }
        // trim removes the trailing space left when args stayed empty, so "Circle 18 " becomes
        // "Circle 18".
        calls.add((kind + " " + code + " " + args).trim());
        // Returning true marks every code as handled, so codes outside the switch still get a
        // reply containing only the no-exception header.
        return true;
    }
}
