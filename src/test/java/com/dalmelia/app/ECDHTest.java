/*
 * Tests of the P-521 ECDH module through its promise API, reading results from RecordingPromise
 * fields: value on resolve, rejectCode and rejectMessage on reject. Keys, messages, secrets and
 * signatures all cross the API as Base64 strings, so b64 encodes test text the same way. setUp
 * takes the module from a freshly started RunningApp before each test.
 */
package com.dalmelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.RecordingPromise;
import testsupport.RunningApp;

@RunWith(RobolectricTestRunner.class)
public class ECDHTest {
    private DalmeliaECDHModule ecdh;

    @Before
    public void setUp() {
        ecdh = RunningApp.start().module(DalmeliaECDHModule.class);
    }

    /**
     * Reads value without waiting, so generation must settle before genP521ECDHKeyPair returns.
     * The map holds Base64 "privatekey" and "publickey" strings.
     */
    private ReadableMap keyPair() {
        RecordingPromise p = new RecordingPromise();
        ecdh.genP521ECDHKeyPair(p);
        return (ReadableMap) p.value;
    }

    private RecordingPromise derive(String priv, String pub) {
        RecordingPromise p = new RecordingPromise();
        ecdh.deriveP521ECDHSecret(priv, pub, p);
        return p;
    }

    /**
     * NO_WRAP keeps the output on one line. getBytes uses the default charset, which does not
     * matter for the ASCII inputs used here.
     */
    private static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void bothSidesDeriveTheSameSecret() {
        ReadableMap alice = keyPair();
        ReadableMap bob = keyPair();
        // 133 bytes is an uncompressed SEC1 point on P-521: one prefix byte plus two 66-byte
        // coordinates, since 521 bits round up to 66 bytes.
        assertEquals(133, Base64.decode(alice.getString("publickey"), Base64.DEFAULT).length);

        ReadableMap a = (ReadableMap) derive(alice.getString("privatekey"), bob.getString("publickey")).value;
        ReadableMap b = (ReadableMap) derive(bob.getString("privatekey"), alice.getString("publickey")).value;
        assertNotNull(a.getString("secret"));
        assertEquals(a.getString("secret"), b.getString("secret"));
        // The secret is one 66-byte field element, and both sides must get the same value.
        // pubkeyvalid comes back as the string "true", not a boolean.
        assertEquals(66, Base64.decode(a.getString("secret"), Base64.DEFAULT).length);
        assertEquals("true", a.getString("pubkeyvalid"));
    }

    @Test
    public void signatureVerifiesAndAChangedMessageDoesNot() {
        ReadableMap keys = keyPair();
        RecordingPromise signed = new RecordingPromise();
        ecdh.createSignature(keys.getString("privatekey"), b64("open gate 1"), signed);

        RecordingPromise good = new RecordingPromise();
        ecdh.verifySignature(keys.getString("publickey"), b64("open gate 1"), (String) signed.value, good);
        assertEquals(Boolean.TRUE, good.value);

        // A changed message must resolve FALSE rather than reject, so a mismatch is reported as a
        // result, not an error.
        RecordingPromise changed = new RecordingPromise();
        ecdh.verifySignature(keys.getString("publickey"), b64("open gate 2"), (String) signed.value, changed);
        assertEquals(Boolean.FALSE, changed.value);
    }

    @Test
    public void malformedInputRejectsWithTheFixedMessage() {
        ReadableMap keys = keyPair();
        // Prefix 4 with only three bytes after it, far short of the 133 a valid point needs.
        String shortPoint = Base64.encodeToString(new byte[] {4, 1, 2, 3}, Base64.NO_WRAP);

        RecordingPromise secret = derive(keys.getString("privatekey"), shortPoint);
        // Derivation rejects with code "error" and a fixed message, whatever the cause.
        assertEquals("error: Error while Secret keypair", secret.rejectCode + ": " + secret.rejectMessage);

        RecordingPromise sign = new RecordingPromise();
        ecdh.createSignature(b64("not a key"), b64("m"), sign);
        assertEquals("Error while Creating signature", sign.rejectMessage);

        RecordingPromise verify = new RecordingPromise();
        ecdh.verifySignature(shortPoint, b64("m"), b64("not a signature"), verify);
        assertEquals("Error while Verifying signature", verify.rejectMessage);

        byte[] compressed = Base64.decode(keys.getString("publickey"), Base64.DEFAULT);
        // Prefix 2 marks a compressed point in SEC1. With the full uncompressed length still
        // following, it must be refused with the same message as the short point.
        compressed[0] = 2;
        RecordingPromise wrongForm = derive(keys.getString("privatekey"), Base64.encodeToString(compressed, Base64.NO_WRAP));
        assertEquals("Error while Secret keypair", wrongForm.rejectMessage);
    }
}
