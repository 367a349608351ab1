/*
 * Computes lowercase hex MD5 digests of a file's contents or of a string's bytes, and hex-encodes
 * byte arrays or strings. Both digest paths end in toHex(byte[]), which writes two characters per
 * byte through appendHex and the HEX table.
 */
package com.iflytek.elpmobile.framework.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/**
	 * Streams the file in 8192-byte chunks into one digest. It returns null if the file can't be
	 * opened or read, and the finally block closes the stream whether or not hashing succeeded.
	 */
	public static String MD5(File file) {
		FileInputStream fis = null;
		String hashResult = null;
		try {
			fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
	        int length;
	        MessageDigest md5 = MessageDigest.getInstance("MD5");
	        while ((length = fis.read(buffer)) != -1) {
	            md5.update(buffer, 0, length);
	        }
	        hashResult = toHex(md5.digest());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return hashResult;
	}
	
	private static byte[] md5Str(String txt) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			// String.getBytes uses the platform default charset, so the digest of non-ASCII text
			// depends on the device's encoding.
			digest.update(txt.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Returns 16 zero bytes, so MD5(String) still yields a 32-character string.
			return new byte[16];
		}		
		return digest.digest();
	}
	
	public static String MD5(String txt) {
		return new String(toHex(md5Str(txt)));
	}
	
    public static String toHex(String txt) {
    	// Hex-encodes the raw bytes and does not hash them, so "A" becomes "41". Null or empty
    	// text gives null.
    	return TextUtils.isEmpty(txt) ? null : toHex(txt.getBytes());
    }
    
    public static String toHex(byte digest[]) {
        String digestHexStr = null;
        // A null array yields an empty string, not null.
        if(digest==null)
            digestHexStr = "";
        else {
	        StringBuffer digestBuffer = new StringBuffer(digest.length * 2);
	        for(int i = 0; i < digest.length; i++)
	            appendHex(digestBuffer, digest[i]);
	
	        digestHexStr = digestBuffer.toString();
        }
        
        return digestHexStr;
    }
    
    private static final String HEX = "0123456789abcdef";

    private static void appendHex(StringBuffer sb, byte b) {
        // Writes the high nibble first. For byte -1 (0xff), b >> 4 sign-extends to -1, and & 0xf
        // turns that into 15, so both characters are 'f'.
        sb.append(HEX.charAt((b >> 4) & 0xf)).append(HEX.charAt(b & 0xf));
    }
}
