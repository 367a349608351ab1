/*
 * Keeps app-wide static metadata: the package name, version, a device identifier, the app
 * directory on external storage, the channel code and the MAC address. init fills these once,
 * guarded by APP_VERSION_NAME being empty, and creates the app directory. The path getters then
 * derive subdirectories of APP_PATH and create them on demand, so init must run first for those
 * paths to sit under the app directory. getCurrTime applies a clock offset, and the channel checks
 * compare the stored channel code with fixed codes.
 */
package com.iflytek.elpmobile.framework.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.utils.AppInfoUtils;
import com.iflytek.elpmobile.framework.utils.MacUtils;
import com.iflytek.elpmobile.framework.utils.PackageUtils;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;

import java.io.File;
import java.util.UUID;

public class AppInfo {

	/**
	 * 自定义应用标识
	 */
	public static final String APP_NO = "STUDENT01";
	public static int APP_VERSION_CODE;
	/**
	 * Clock offset in milliseconds that getCurrTime subtracts from the system time; 0 means no
	 * correction.
	 */
	public static long APP_TIME_D_VALUE = 0;
	public static final int APP_MODEL_DEBUG = 1;
	public static final int APP_MODEL_RELEASE = 2;
	public static final int APP_MODEL = APP_MODEL_DEBUG;
	private static final String DIRECTORY_NAME = "iflytek";
	public static String APP_PATH = "";
	public static String APP_VERSION_NAME = "";
	public static String APP_PACKAGE_NAME = "";
	public static String DEVICEID = "";
	public static String APP_PWD = "";
	public static String MOBILE_MAC = "";

    /**
     * Default channel code; init overwrites it with the value from AppInfoUtils.getChannelCode.
     */
    public static String CHANNEL_NO = "11000001";
    public static String ZHIKE_CHANNEL_NO = "11020002";
    public static String HG_CHANNEL_NO = "11020001";

	public AppInfo() {

	}

	public static void init(Context content) {
		// getVersionInfo sets APP_VERSION_NAME, so once init has succeeded, later calls skip the
		// whole block.
		if (APP_VERSION_NAME.equals("")) {
			APP_PWD = PackageUtils.jniGetAppCode(content);
			APP_PACKAGE_NAME = content.getPackageName();
			APP_VERSION_NAME = getVersionInfo(content);
			DEVICEID = getDeviceId(content);
			// Needs APP_PACKAGE_NAME from two lines above and yields a path of the form <external
			// storage root>/<DIRECTORY_NAME>/<package name>.
			APP_PATH = getSdCardDirectory() + File.separator + DIRECTORY_NAME + File.separator + APP_PACKAGE_NAME;
			CHANNEL_NO = AppInfoUtils.getChannelCode(content);

			// 把目录建上
			File f = new File(APP_PATH);
			boolean fSDIsExist = (f != null);
			// Directories are created only when missing, and the mkdirs result is not checked.
			boolean createFlag = fSDIsExist & (!(f.exists()));
			if (createFlag) {
				f.mkdirs();
			}
			MOBILE_MAC = MacUtils.getMobileMAC(content);
		}
	}

	public static String getVersionInfo(Context context) {
		if (APP_VERSION_NAME.equals("")) {
			// With this flag set, a fixed version name and code are stored and returned without
			// asking PackageManager.
			if (BaseApplicationLike.eListenAndSpeaking) {
				APP_VERSION_NAME = "1.8.1583";
				APP_VERSION_CODE = 1583;
				return APP_VERSION_NAME;
			}
            try {
                PackageManager packageManager = context.getPackageManager();
                // On any exception the version name stays empty and APP_VERSION_CODE keeps its
                // earlier value, so the next call tries again.
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                APP_VERSION_NAME = packInfo.versionName;
                APP_VERSION_CODE = packInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return APP_VERSION_NAME;
	}

	/**
	 * 获取SD卡目录
	 */
	public static String getSdCardDirectory() {
		// 得到SD卡
		File path = Environment.getExternalStorageDirectory();
		return path.getPath();
	}

	private static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// Falls back to the Wi-Fi MAC address when the telephony device id is null or empty.
		if (imei == null || imei.equals("")) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			imei = info.getMacAddress();
		}
		return imei;
	}

	/**
	 * Returns APP_PATH/temp with a trailing slash so callers can append a file name, as
	 * getTempHeadPath does.
	 */
	public static String getAppTempPath() {
		File f = new File(APP_PATH + "/temp/");
		boolean fSDIsExist = (f != null);
		boolean createFlag = fSDIsExist & (!(f.exists()));
		if (createFlag) {
			f.mkdirs();
		}
		return f.getAbsolutePath() + "/";
	}

	public static String getHeadImageCachePath() {
		File f = new File(APP_PATH + "/head/");
		boolean fSDIsExist = (f != null);
		boolean createFlag = fSDIsExist & (!(f.exists()));
		if (createFlag) {
			f.mkdirs();
		}
		return f.getAbsolutePath() + "/";
	}

	public static String getUserInfoCachePath() {
		File f = new File(APP_PATH + "/user/");
		boolean fSDIsExist = (f != null);
		boolean createFlag = fSDIsExist & (!(f.exists()));
		if (createFlag) {
			f.mkdirs();
		}
		return f.getAbsolutePath() + "/";
	}

	public static String getTempHeadPath() {

		return getAppTempPath() + "tmpHead.jpg";
	}

	public static String getAppLogPath() {
		File f = new File(APP_PATH + "/logs/");
		boolean fSDIsExist = (f != null);
		boolean createFlag = fSDIsExist & (!(f.exists()));
		if (createFlag) {
			f.mkdirs();
		}
		// Unlike the temp, head and user getters, the log paths are returned without a trailing
		// slash.
		return f.getAbsolutePath() ;
	}
	public static String getTempAppLogPath() {
		File f = new File(APP_PATH + "/templogs/");
		boolean fSDIsExist = (f != null);
		boolean createFlag = fSDIsExist & (!(f.exists()));
		if (createFlag) {
			f.mkdirs();
		}
		return f.getAbsolutePath() ;
	}

	/**
	 * 获取当前时间
	 */
	public static long getCurrTime() {
		long time = System.currentTimeMillis();
		// Example: a system time of 1,000,500 with an offset of 500 gives 1,000,000.
		if (APP_TIME_D_VALUE != 0) {
			time = time - APP_TIME_D_VALUE;
		}
		return time;
	}

	/**
	 * 是否是直客渠道
	 */
    public static boolean isZhiKeChannel(){
        // If either code is empty there is no match; for example, CHANNEL_NO "11020002" equals
        // ZHIKE_CHANNEL_NO and returns true.
        if(TextUtils.isEmpty(ZHIKE_CHANNEL_NO)||TextUtils.isEmpty(CHANNEL_NO)){
            return false;
        }
        else {
            return ZHIKE_CHANNEL_NO.equals(CHANNEL_NO);
        }
    }

	/**
	 * 是否是HG渠道
	 */
        public static boolean isHGChannel(){
        if(TextUtils.isEmpty(HG_CHANNEL_NO)||TextUtils.isEmpty(CHANNEL_NO)){
            return false;
        }
        else {
            return HG_CHANNEL_NO.equals(CHANNEL_NO);
        }
    }


	/**
	 * 获取DeviceId
	 */
	public static String getDeviceId(Context context){
		// Takes the first non-empty value from this chain: the telephony device id, then the MAC
		// from MacUtils, then the SIM serial, then a stored random UUID. Any exception in the
		// chain goes straight to the UUID.
		String deviceId="";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if(!TextUtils.isEmpty(imei)){
				deviceId=imei;
			}
			else{
				String wifiMac=MacUtils.getMobileMAC(context);
				if(!TextUtils.isEmpty(wifiMac)){
					deviceId=wifiMac;
				}
				else {
					String sn = tm.getSimSerialNumber();
					if(!TextUtils.isEmpty(sn)){
						deviceId=sn;
					}
					else{
						String uuid=getUUID(context);
						if(!TextUtils.isEmpty(uuid)){
							deviceId=uuid;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			deviceId=getUUID(context);
		}
		return deviceId;
	}

	private static String getUUID(Context context){
		// The UUID is saved under the preference key "DeviceId", so once it is committed the same
		// value is returned on later launches.
		String uuid=PreferencesUtil.getString("DeviceId","");
		if(TextUtils.isEmpty(uuid)){
			uuid= UUID.randomUUID().toString();
			PreferencesUtil.commit("DeviceId",uuid);
		}
		return uuid;
	}

}
