package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in, in plain Java, for the framework's native library (its jni* functions), which is not
 * in the tree. The app code is the package name, the gateway token an MD5 over app code, guid and
 * timestamp, and passwords are AES encrypted (ECB, PKCS5 padding, key PWD_KEY) and Base64 encoded,
 * so whoever checks them must use the same key.
 */
public class PackageUtils {

    private static final String PWD_KEY = "zx-pocket-pwdkey";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static String sAppCode;

    /**
     * Reads what the other functions need from the context. They also work without it.
     */
    public static synchronized void init(Context context) {
        if (context != null) {
            sAppCode = context.getPackageName();
        }
    }

    public static String jniGetAppCode(Context context) {
        if (TextUtils.isEmpty(sAppCode)) {
            init(context);
        }
        return sAppCode == null ? "" : sAppCode;
    }

    /**
     * Gateway auth token for one request: lowercase hex MD5 of app code + guid + timestamp.
     */
    public static String jniAuthToken(Context context, String guid, String timestamp) {
        return MD5Utils.MD5(jniGetAppCode(context) + guid + timestamp);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public static String jniMd5String(String text) {
        return MD5Utils.MD5(text);
    }

    /**
     * @return the encrypted password, or "" when it cannot be encrypted
     */
    public static String jniEncryptPwd(String pwd) {
        if (pwd == null) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(pwd.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return the plain password, or "" when the text is not one jniEncryptPwd made
     */
    public static String jniDecryptPwd(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(PWD_KEY.getBytes(UTF8), "AES"));
        return cipher;
    }
}
