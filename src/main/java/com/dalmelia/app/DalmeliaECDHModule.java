/*
 * Exposes secp521r1 key generation, ECDH secret derivation and SHA512withECDSA signing and
 * verification to React Native JavaScript. Keys cross the bridge as single-line Base64 strings.
 * Private keys use their PKCS#8 encoding. Public keys use the uncompressed point 0x04 || X || Y,
 * with each coordinate padded to the curve order's byte length. Static helpers convert keys to and
 * from these strings. Each bridge method resolves its Promise with the result or rejects with a
 * fixed message on any exception.
 */
package com.dalmelia.app;

import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECNamedCurveSpec;

import codec.ByteEncoder;

public class DalmeliaECDHModule extends ReactContextBaseJavaModule {
  ReactApplicationContext context;

  static {
    // Registers the SpongyCastle provider once, when the class loads, so later lookups by the
    // provider name "SC" can succeed; without it those getInstance calls throw
    // NoSuchProviderException and every caller rejects.
    Security.addProvider(new BouncyCastleProvider());
  }

  public DalmeliaECDHModule(ReactApplicationContext reactContext) {
    super(reactContext);
    context = reactContext;
  }

  /**
   * For secp521r1 the order has 521 bits, so keySizeBytes is ceil(521/8) = 66 and a valid input is
   * exactly 1 + 2*66 = 133 bytes; other sizes are rejected before parsing. An empty array throws
   * ArrayIndexOutOfBoundsException at the first check.
   */
  public static ECPublicKey fromUncompressedPoint(byte[] uncompressedPoint, ECParameterSpec params) throws NoSuchAlgorithmException, InvalidKeySpecException {
    if (uncompressedPoint[0] != 0x04) {
      throw new IllegalArgumentException("Invalid uncompressedPoint encoding, no uncompressed point indicator");
    }

    int keySizeBytes = (int) Math.ceil(params.getOrder().bitLength() / 8d);
    if (uncompressedPoint.length != 1 + 2 * keySizeBytes) {
      throw new IllegalArgumentException("Invalid uncompressedPoint encoding, not the correct size");
    }

    // The signum 1 reads each 66-byte slice as an unsigned big-endian number, so a high first byte
    // does not make the coordinate negative.
    BigInteger x = new BigInteger(1, Arrays.copyOfRange(uncompressedPoint, 1, keySizeBytes + 1));
    BigInteger y = new BigInteger(1, Arrays.copyOfRange(uncompressedPoint, keySizeBytes + 1, keySizeBytes * 2 + 1));

    ECPoint point = new ECPoint(x, y);
    ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(point, params);
    // No provider is named here, so the first registered provider that supports EC builds the key.
    KeyFactory keyFactory = KeyFactory.getInstance("EC");
    return (ECPublicKey) keyFactory.generatePublic(ecPublicKeySpec);
  }

  public static String privateKeyToString(PrivateKey key) {
    // Base64.DEFAULT wraps its output with newlines; stripping them gives one line of PKCS#8 bytes
    // that stringToPrivateKey decodes again.
    return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT).replaceAll("\n", "");
  }

  public static String publicKeyToString(ECPublicKey key) {
    byte[] x9 = toUncompressedPoint(key);
    return Base64.encodeToString(x9, Base64.DEFAULT).replaceAll("\n", "");
  }

  public static PrivateKey stringToPrivateKey(String keyString) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
    byte[] encoded = keyString.getBytes("utf-8");
    encoded = Base64.decode(encoded, Base64.DEFAULT);

    PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(encoded);

    // Parsing uses the "SC" provider; input that is not valid Base64 or PKCS#8 throws here, and
    // the bridge methods turn that into a rejection.
    KeyFactory keyFactory = KeyFactory.getInstance("ECDH", "SC");
    return keyFactory.generatePrivate(pkcs8EncodedKeySpec);
  }

  public static ECPublicKey stringToPublicKey(String keyString) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
    byte[] encoded = keyString.getBytes("utf-8");
    encoded = Base64.decode(encoded, Base64.DEFAULT);

    // The curve is fixed to secp521r1, so a point from another curve fails the size check. The
    // SpongyCastle spec is copied into ECNamedCurveSpec, a java.security ECParameterSpec, because
    // fromUncompressedPoint reads its order.
    org.spongycastle.jce.spec.ECParameterSpec ecP = ECNamedCurveTable.getParameterSpec("secp521r1");
    ECNamedCurveSpec params = new ECNamedCurveSpec("secp521r1", ecP.getCurve(), ecP.getG(), ecP.getN(), ecP.getH(), ecP.getSeed());
    return fromUncompressedPoint(encoded, params);
  }

  public static byte[] toUncompressedPoint(ECPublicKey publicKey) {
    int keySizeBytes = (int) Math.ceil(publicKey.getParams().getOrder().bitLength() / 8d);
    byte[] uncompressedPoint = new byte[2 * keySizeBytes + 1];

    uncompressedPoint[0] = 0x04;
    int pos = 1;

    // toByteArray gives the minimal two's-complement form. A full coordinate with its top bit set
    // gains a leading 0x00 (67 bytes), which the second branch drops. A shorter value, such as 64
    // bytes, is right-aligned at offset 1 + 66 - 64 = 3, and the zeros already in the new array
    // serve as padding.
    byte[] x = publicKey.getW().getAffineX().toByteArray();
    if (x.length <= keySizeBytes) {
      System.arraycopy(x, 0, uncompressedPoint, keySizeBytes - x.length + pos, x.length);
    } else if (x.length == keySizeBytes + 1 && x[0] == 0) {
      System.arraycopy(x, 1, uncompressedPoint, pos, keySizeBytes);
    } else {
      throw new IllegalStateException("x value is too large");
    }
    pos += keySizeBytes;

    // Y is laid out the same way in the second half, starting at pos 67 for this curve.
    byte[] y = publicKey.getW().getAffineY().toByteArray();
    if (y.length <= keySizeBytes) {
      System.arraycopy(y, 0, uncompressedPoint, keySizeBytes - y.length + pos, y.length);
    } else if (y.length == keySizeBytes + 1 && y[0] == 0) {
      System.arraycopy(y, 1, uncompressedPoint, pos, keySizeBytes);
    } else {
      throw new IllegalStateException("y value is too large");
    }

    return uncompressedPoint;
  }

  @Override
  public String getName() {
    return "DalmeliaECDHModule";
  }

  @ReactMethod
  public void genP521ECDHKeyPair(Promise p) {
    try {
      ECGenParameterSpec spec = new ECGenParameterSpec("secp521r1");
      KeyPairGenerator g = KeyPairGenerator.getInstance("ECDH", "SC");
      g.initialize(spec);
      KeyPair keyPair = g.generateKeyPair();
      ECPrivateKey priv = (ECPrivateKey) keyPair.getPrivate();
      ECPublicKey pub = (ECPublicKey) keyPair.getPublic();
      WritableMap m = Arguments.createMap();
      // These are the same formats that deriveP521ECDHSecret, createSignature and verifySignature
      // accept.
      m.putString("privatekey", privateKeyToString(priv));
      m.putString("publickey", publicKeyToString(pub));
      p.resolve(m);
    } catch (Exception ex) {
      // Every failure becomes this one generic rejection, and the exception itself is dropped.
      p.reject("error", "Error while generating keypair");
    }
  }

  @ReactMethod
  public void deriveP521ECDHSecret(String privstr, String pubstr, Promise p) {
    try {
      ECPrivateKey priv = (ECPrivateKey) stringToPrivateKey(privstr);
      ECPublicKey pub = stringToPublicKey(pubstr);

      KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH", "SC");

      keyAgreement.init(priv);
      // Only two parties take part, so the single doPhase is marked as the last one;
      // generateSecret requires that.
      keyAgreement.doPhase(pub, true);

      byte[] secretBytes = keyAgreement.generateSecret();

      String b64Secret = ByteEncoder.encode(secretBytes, false);

      WritableMap m = Arguments.createMap();
      m.putString("secret", b64Secret);

      // If we ever get here, it is because we've verified the public key to be valid
      m.putString("pubkeyvalid", "true"); // Boolean as a String

      p.resolve(m);
    } catch (Exception ex) {
      p.reject("error", "Error while Secret keypair");
    }
  }

  @ReactMethod
  public void createSignature(String privateKey, String message, Promise p) {
    try {
      byte[] bytestosign = message.getBytes("utf-8");
      // The message arrives as Base64 and is decoded, so the signature covers the raw bytes, not
      // the Base64 text; verifySignature decodes the same way.
      bytestosign = Base64.decode(bytestosign, Base64.DEFAULT);
      // No provider is named, so the first registered one supporting SHA512withECDSA is used; its
      // output is a DER-encoded signature.
      Signature s = Signature.getInstance("SHA512withECDSA");

      PrivateKey priv = stringToPrivateKey(privateKey);
      s.initSign(priv);
      s.update(bytestosign);
      byte[] sig = s.sign();
      String signatureStr = Base64.encodeToString(sig, Base64.DEFAULT).replaceAll("\n", "");

      p.resolve(signatureStr);
    } catch (Exception ex) {
      p.reject("error", "Error while Creating signature");
    }
  }

  @ReactMethod
  public void verifySignature(String publicKey, String message, String signatureString, Promise p) {
    try {
      byte[] bytestosign = message.getBytes("utf-8");
      bytestosign = Base64.decode(bytestosign, Base64.DEFAULT);
      byte[] sig = signatureString.getBytes("utf-8");
      sig = Base64.decode(sig, Base64.DEFAULT);
      Signature s = Signature.getInstance("SHA512withECDSA");
      ECPublicKey pub = stringToPublicKey(publicKey);
      s.initVerify(pub);
      s.update(bytestosign);
      // A signature that does not match resolves normally with false; only decoding, key or format
      // errors reach the catch and reject.
      boolean signatureVerified = s.verify(sig);
      p.resolve(signatureVerified);
    } catch (Exception ex) {
      p.reject("error", "Error while Verifying signature");
    }
  }
}
