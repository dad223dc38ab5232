/*
 * Generates two P-521 key pairs through the app's ECDH module, derives a shared secret from each
 * side and prints whether the two match. It then signs a Base64 message with the first private key
 * and verifies that signature against the same message and a changed one. Each call reports
 * through its own RecordingPromise, and its value field is read straight after the call with no
 * wait. A malformed public key comes last, and that promise is printed whole instead of its value.
 */
package examples;

import android.util.Base64;

import com.dalmelia.app.DalmeliaECDHModule;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.RecordingPromise;
import testsupport.RunningApp;

/** Two key pairs through the running app's ECDH module: shared secret, signature, a bad key. */
@RunWith(RobolectricTestRunner.class)
public class EcdhExample {
    @Test
    public void keysSecretsAndSignatures() {
        DalmeliaECDHModule ecdh = RunningApp.start().module(DalmeliaECDHModule.class);
        RecordingPromise a = new RecordingPromise();
        RecordingPromise b = new RecordingPromise();
        ecdh.genP521ECDHKeyPair(a);
        ecdh.genP521ECDHKeyPair(b);
        ReadableMap alice = (ReadableMap) a.value;
        ReadableMap bob = (ReadableMap) b.value;
        System.out.println("alice public key: " + alice.getString("publickey"));
        System.out.println("bob public key:   " + bob.getString("publickey"));

        RecordingPromise s1 = new RecordingPromise();
        RecordingPromise s2 = new RecordingPromise();
        // Each side pairs its own private key with the other's public key; under ECDH both orders
        // yield one secret, which the equals check below prints.
        ecdh.deriveP521ECDHSecret(alice.getString("privatekey"), bob.getString("publickey"), s1);
        ecdh.deriveP521ECDHSecret(bob.getString("privatekey"), alice.getString("publickey"), s2);
        String secretA = ((ReadableMap) s1.value).getString("secret");
        String secretB = ((ReadableMap) s2.value).getString("secret");
        System.out.println("alice's secret: " + secretA);
        System.out.println("bob's secret:   " + secretB);
        System.out.println("equal: " + secretA.equals(secretB));

        // The two texts differ only in the case of the last letter, so the signed bytes and the
        // checked bytes differ; NO_WRAP keeps each Base64 string on one line with no trailing
        // newline.
        String message = Base64.encodeToString("open the garage".getBytes(), Base64.NO_WRAP);
        String changed = Base64.encodeToString("open the garagE".getBytes(), Base64.NO_WRAP);
        RecordingPromise sig = new RecordingPromise();
        ecdh.createSignature(alice.getString("privatekey"), message, sig);
        System.out.println("signature: " + sig.value);
        RecordingPromise ok = new RecordingPromise();
        ecdh.verifySignature(alice.getString("publickey"), message, (String) sig.value, ok);
        System.out.println("verify same message: " + ok.value);
        RecordingPromise bad = new RecordingPromise();
        ecdh.verifySignature(alice.getString("publickey"), changed, (String) sig.value, bad);
        System.out.println("verify changed message: " + bad.value);
        RecordingPromise malformed = new RecordingPromise();
        // Four Base64 characters give at most three bytes, far fewer than a P-521 public key
        // needs; printing the whole promise shows whatever it recorded, such as a rejection.
        ecdh.deriveP521ECDHSecret(alice.getString("privatekey"), "AAEC", malformed);
        System.out.println("malformed public key: " + malformed);
    }
}
