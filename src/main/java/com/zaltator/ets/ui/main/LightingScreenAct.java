/*
 * Keeps the screen fully on while this activity is visible: a full wake lock is created once in
 * onCreate, acquired in each onResume and released in onStop, and onDestroy releases it again only
 * if it is still held.
 */
package com.zaltator.ets.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

/**
 * <b>锁定屏幕亮屏显示</b>
 */

public class LightingScreenAct extends BaseActivity {
    /**
     * 电源管理器
     */
    protected PowerManager mPowerManager;
    /**
     * 唤醒锁
     */
    protected PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        //获取唤醒锁,保持屏幕亮屏
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "LockScreen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With reference counting off, repeated acquire calls across several resumes need only one
        // release, so the single release in onStop or onDestroy frees the lock.
        mWakeLock.setReferenceCounted(false);
        //申请设备电源锁
        mWakeLock.acquire();

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            //释放唤醒锁
            mWakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
