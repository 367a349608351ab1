/*
 * Holds device facts in static fields (screen size and density, telephony identifiers) and adds
 * helpers for external storage, vibration, network checks and device model. initOs fills the
 * screen and telephony fields from system services. Until it has run, the getters return the
 * 720x1280, 240 dpi defaults and empty strings. displayScale and pixelAdaptive compare the current
 * screen with a base size, 720x1280 unless setBaseScreenSize changes it, to scale design pixel
 * values.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.io.File;

public class OSUtils {

	/**
	 * Design reference size for displayScale. Orientation doesn't matter, because the shorter and
	 * longer sides are compared separately.
	 */
	private static int sBaseWidth = 720;
	private static int sBaseHeight = 1280;
	
	private static int sScreenWidth = 720;
	private static int sScreenHeight = 1280;
	
	//用于限制UI上的计算使用
	private static int sMaxWidth = 3600;
	private static int sMaxHeight = 6400;
	
	private static float sDeviceDensity = 240f;
	private static String sIMEIId = "";
	private static String sIMSIId = "";
	private static String sPhoneNumber = "";
	private static String sSoftwareVersion = "";
	
	public static enum NetWorkState{
		NoState,
		MobileState,
		WifiState
	}
	
	public static int getScreenWidth()
	{
		return sScreenWidth;
	}
	
	public static float getDeviceDensity()
	{
		return sDeviceDensity;
	}
	
	public static int getScreenHeight()
	{
		return sScreenHeight;
	}
	
	
	/**
	 * Screen width capped at sMaxWidth, so a 4000-pixel-wide screen yields 3600.
	 */
	public static int getScenceWidth() {
		return sScreenWidth < sMaxWidth ? sScreenWidth : sMaxWidth;
	}
	
	public static int getScenceHeight() {
		return sScreenHeight < sMaxHeight ? sScreenHeight : sMaxHeight;
	}
	
	public static void initOs(Context context)
	{
	    // Once an IMEI is stored, later calls return at once. If getDeviceId returned null or
	    // empty, the next call repeats the whole lookup.
	    if(!TextUtils.isEmpty(sIMEIId))
	        return;
		try {
			WindowManager wm = (WindowManager) context
			.getSystemService(Context.WINDOW_SERVICE); 
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
		    sDeviceDensity = dm.densityDpi;
		    sScreenWidth = wm.getDefaultDisplay().getWidth();
		    sScreenHeight = wm.getDefaultDisplay().getHeight();
		    Logger.i("width","width:"+sScreenWidth+", height:"+sScreenHeight+",density:"+sDeviceDensity);
		    
		    // A failure from here on, such as a SecurityException without phone-state permission,
		    // is caught below. The screen fields already assigned keep their new values.
		    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		    sIMEIId = tm.getDeviceId(); 
		    sSoftwareVersion = tm.getDeviceSoftwareVersion();
		    sIMSIId = tm.getSubscriberId();
		    tm.getNetworkType();
		    tm.getPhoneType();
		    tm.getSimOperator();
		}
		catch (Exception ex) {
		    ex.printStackTrace();
		}
			
	}
	
	public static void setBaseScreenSize(int width, int height) {
		sBaseWidth = width;
		sBaseHeight = height;
	}
	
	/**
	 * Telephony getters may hand back null, so the identifier getters map null to an empty string.
	 */
	public static String getIMEIId() {
	    return null == sIMEIId ? "" : sIMEIId;
	}
	
	public static String getIMSIId() {
	    return null == sIMSIId ? "" : sIMSIId;
	}
	
	public static String getPhoneNumber() {
	    return null == sPhoneNumber ? "" : sPhoneNumber; 
	}
	
	public static String getSoftwareVersion() {
		return sSoftwareVersion;
	}
	
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static String getSdCardDirectory() {
		File path = Environment.getExternalStorageDirectory();
		
		return path.getPath();
	}
	
	public static StatFs getSdCardStatFs() {
		File path = Environment.getExternalStorageDirectory();
		return new StatFs(path.getPath());
	}
	
	public static void mobileShake(Context context, int milliseconds) {
		Object obj = context.getSystemService(Context.VIBRATOR_SERVICE);
        if (obj instanceof Vibrator) {
            final Vibrator vibrator = (Vibrator) obj;
            vibrator.vibrate(milliseconds);
        }
	}
	
	public static int pixelAdaptive(float pixel) {
		// The int cast truncates toward zero, so a scaled 10.9 becomes 10.
		return (int) (pixel * displayScale());
	}
	
	/**
	 * Averages the short-side and long-side ratios against the base size. For a 1080x1920 screen
	 * with the default base, both ratios are 1.5, so pixelAdaptive(10) returns 15.
	 */
	public static float displayScale()
	{
		int smallerLength = Math.min(sScreenWidth, sScreenHeight);
		int biggerLength = Math.max(sScreenWidth, sScreenHeight);
		
		float scaleW = smallerLength/(float)Math.min(sBaseWidth, sBaseHeight);
		float scaleH = biggerLength/(float)Math.max(sBaseWidth, sBaseHeight);
		
		return (scaleW+scaleH)/2;
	}

	public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            // Build.VERSION.SDK is the API level as a string. An unparsable value yields 0.
            sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }
	
	public static boolean isHuangGuangPad() {
		return "XF-SR-016".equals(Build.MODEL);
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// isAvailable reports only that connectivity is possible, not that it is established.
			if(info != null && info.isAvailable()){ 
	            return true;
			}
			return false;
		}
	}
	
	public static boolean isHuangGuangRom() {
		// Unlike isHuangGuangPad's exact model match, this accepts the text anywhere in the build
		// display id. A null or empty id gives false.
		return !TextUtils.isEmpty(Build.DISPLAY) ? Build.DISPLAY.contains("XF-SR-016") : false;
	}
}
