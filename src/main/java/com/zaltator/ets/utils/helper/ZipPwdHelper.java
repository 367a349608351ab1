/*
 * Reads a 336-byte trailer from the end of a file and checks two fixed marker fields in it. When
 * both match, it derives a password from the trailer's 128-character middle field with two MD5
 * passes; otherwise it returns an empty string.
 */
package com.zaltator.ets.utils.helper;

import com.zaltator.ets.utils.EncryptionUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ZipPwdHelper {
	
	/**
	 * Empty names are rejected here, before a File is built.
	 */
	static public String getZipPassword(String filename) throws IOException {
		if ( StringUtils.strEmpty(filename) ) {
			throw new FileNotFoundException("filename was null");
		}
		
		File file = new File(filename);
		return getZipPassword(file);
	}
	
	static public String getZipPassword(File file) throws IOException {
		String pwd = "";
		FileInputStream in = null;
		// 文件末尾附加的标识信息块
		byte[] bt = new byte[336];
		
		if ( !file.exists() ) {
			throw new FileNotFoundException("file not exists");
		}
		
		try {
			in = new FileInputStream(file);
			
			// available() serves as the remaining file length, so skipping that amount minus 336
			// lands on the trailer.
			in.skip(in.available()-bt.length);
			in.read(bt);
			
			String extraFlags = new String(bt, "utf8");
			
			// 8 位公司标识
			String company = extraFlags.substring(0, 8);
			// 128 位密码
			String password = extraFlags.substring(16, 144);
			// 5 位产品ID
			String proid = extraFlags.substring(144, 149);
			
			if ( company.equals("MSTCHINA") && proid.equals("EPLAT") ) {
		    	pwd = password;
		    	//根据密码规则，需要对128字节长密码进行2次MD5处理
		    	pwd = EncryptionUtils.md5(pwd).toUpperCase() ;
	        	String b = EncryptionUtils.md5(pwd) ;
	        	pwd = pwd + b ;
	        	pwd = pwd.toUpperCase() ;
		    }
		} catch (FileNotFoundException e) {
			throw e;
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only printed, so an empty string is returned.
			e.printStackTrace();
		} catch (IOException e) {
			throw e;
		}
		finally {
			FileUtils.close(in);
		}
		return pwd;
	}
}
