/*
 * Stores lock-screen and app preferences in one private SharedPreferences file through a lazily
 * created process-wide singleton. setContext must run before any getter or setter, because it
 * opens the file and creates the single shared editor that those methods use. The typed getters
 * and setters each hold one lock, and each setter commits at once, so a value is on disk when the
 * call returns.
 */
package com.iflytek.elpmobile.framework.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class LockerSetting {
	
	private static final String TAG = LockerSetting.class.getSimpleName();
	
	private static LockerSetting mSelf = null;
	/**
	 * Synchronized so that two threads calling this for the first time cannot create two
	 * instances.
	 */
	public static synchronized LockerSetting self() {
		if (mSelf == null) {
			mSelf = new LockerSetting();
		}
		return mSelf;
	}
	
	/**
	 * Name of the preferences file; changing it leaves every value saved under the old name
	 * unreachable.
	 */
	private static final String LOCKERSETTING = "LOCKER_SETTING";

	public static final int PASSWORD_NONE = 0;
	public static final int PASSWORD_DIGIT = 1;
	public static final int PASSWORD_PATTERN = 2;
	public static final String PASSWORD_TYPE = "PASSWORD_TYPE";
	
	public static final int FROM_LOGIN = 0;
	public static final int FROM_REGISTER_DIGIT = 1;
	public static final int FROM_REGISTER_PATTERN = 2;
	public static final int FROM_INDENTIFY = 3;
	
	public static final String DIGIT_CODE = "DIGIT_CODE";
	public static final String PATTERN_CODE = "PATTERN_CODE";
	public static final String HAS_FINISH_INITIAL_SETTING = "HAS_FINISH_INITIAL_SETTING";
	public static final String SELECT_SUBJECTS = "SELECT_SUBJECTS";
	
	public static final String LOCKER_SWITCH_ON = "LOCKER_SWITCH_ON";
	public static final String LIGHT_SCREEN_ON = "LIGHT_SCREEN_ON";

	private SharedPreferences mSP;
	private SharedPreferences.Editor mEditor;
	/**
	 * Guards reads and the shared editor, so one thread's put and its commit are not interleaved
	 * with another thread's put.
	 */
	private final Object fileLock = new Object();
	
	public void setContext(Context context) {
		mSP = context.getSharedPreferences(LOCKERSETTING, Context.MODE_PRIVATE);
		mEditor = mSP.edit();
	}
	
	public boolean getB(String key, boolean defaultValue) throws ClassCastException {
		synchronized (fileLock) {
			return mSP.getBoolean(key, defaultValue);
		}		
	}
	
	public int getI(String key, int defaultValue) throws ClassCastException {
		synchronized (fileLock) {
			int result = defaultValue;
			// The contains check and the caught ClassCastException both yield defaultValue, for a
			// missing key or for a key stored with another type, e.g. a string saved under
			// PASSWORD_TYPE.
			if(mSP.contains(key)) {
				try {
					result = mSP.getInt(key, defaultValue);
				} catch (ClassCastException e) {

				}				
			}
			return result;
		}		
	}
	
	public float getF(String key, float defaultValue) throws ClassCastException {
		synchronized (fileLock) {
			return mSP.getFloat(key, defaultValue);
		}		
	}
	
	public long getL(String key, long defaultValue) throws ClassCastException {
		synchronized (fileLock) {
			return mSP.getLong(key, defaultValue);
		}		
	}
	
	public String getS(String key, String defaultValue) throws ClassCastException {
		synchronized (fileLock) {
			return mSP.getString(key, defaultValue);
		}		
	}
	
	public void setB(String key, boolean value) {
		synchronized (fileLock) {
			mEditor.putBoolean(key, value);
			// commit writes synchronously and blocks the caller until the write finishes, unlike
			// apply.
			mEditor.commit();
		}		
	}
	
	public void setI(String key, int value) {
		synchronized (fileLock) {
			mEditor.putInt(key, value);
			mEditor.commit();
		}		
	}
	
	public void setF(String key, float value) {
		synchronized (fileLock) {
			mEditor.putFloat(key, value);	
			mEditor.commit();
		}		
	}
	
	public void setL(String key, long value) {
		synchronized (fileLock) {
			mEditor.putLong(key, value);	
			mEditor.commit();
		}		
	}
	
	public void setS(String key, String value) {
		synchronized (fileLock) {
			mEditor.putString(key, value);	
			mEditor.commit();
		}		
	}
	
	public boolean containsKey(String key) {
		return mSP.contains(key);
	}
}
