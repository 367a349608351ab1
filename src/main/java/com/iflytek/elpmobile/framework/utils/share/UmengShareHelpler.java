package com.iflytek.elpmobile.framework.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

/**
 * Shares through the Umeng social SDK. The SDK here is a stand-in (com.umeng.socialize) that
 * offers no sharing, so a share to an installed app ends in ShareCallBack.onShareFailed.
 */
public class UmengShareHelpler {

    private static final String TAG = "UmengShareHelpler";

    /**
     * Where a share can go, with the package of the app that has to be installed for it.
     */
    public enum ShareType {
        WX("com.tencent.mm", "微信好友"),
        WX_CIRCLE("com.tencent.mm", "朋友圈"),
        QQ("com.tencent.mobileqq", "QQ");

        private final String packageName;
        private final String label;

        ShareType(String packageName, String label) {
            this.packageName = packageName;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * The outcome of one share.
     */
    public interface ShareCallBack {
        void onShareSuccess(ShareType shareType);

        void onShareFailed(ShareType shareType, String msg);

        void onShareCancel(ShareType shareType);
    }

    private static final UmengShareHelpler INSTANCE = new UmengShareHelpler();

    public static UmengShareHelpler getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether the app the share goes to is installed
     */
    public boolean isShareAvaiable(Context context, ShareType shareType) {
        if (context == null || shareType == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(shareType.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(Activity activity, ShareType shareType, ShareParams params, ShareCallBack callBack) {
        String msg;
        if (!isShareAvaiable(activity, shareType)) {
            msg = "未安装" + (shareType == null ? "分享应用" : shareType.getLabel());
        } else {
            msg = "暂不支持分享";
        }
        Logger.i(TAG, "share to " + shareType + " not done: " + msg);
        if (activity != null) {
            CustomToast.showToast(activity, msg, 2000);
        }
        if (callBack != null) {
            callBack.onShareFailed(shareType, msg);
        }
    }
}
