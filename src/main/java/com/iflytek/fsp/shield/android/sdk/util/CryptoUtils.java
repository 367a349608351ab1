package com.iflytek.fsp.shield.android.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypto of auth type 1: the client makes a random AES key, encrypts the request body with it
 * and sends the key RSA-encrypted with the gateway's public key (header S-Auth-RandomKey); the
 * answer carries its own AES key, RSA-encrypted with the gateway's private key, which the public
 * key opens. Keys are Base64 (X.509 for RSA), AES keys are text of 16/24/32 characters, bodies
 * are raw AES/ECB/PKCS5 bytes. (Part of the API gateway SDK com.iflytek.fsp.shield, written here
 * for the missing classes.)
 */
public class CryptoUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final String AES = "AES/ECB/PKCS5Padding";

    /** Decrypts Base64 RSA data made with the private key, using the public key. */
    public static String rsaPubDecode(String publicKey, String data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.DECRYPT_MODE, toPublicKey(publicKey));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), UTF_8);
    }

    /** Encrypts text with the public key; the result is Base64. */
    public static String rsaPubEncode(String publicKey, String data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.ENCRYPT_MODE, toPublicKey(publicKey));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    public static byte[] aesDecode(String key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] aesEncode(String key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    private static PublicKey toPublicKey(String publicKey) throws GeneralSecurityException {
        byte[] encoded = Base64.decode(publicKey, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
