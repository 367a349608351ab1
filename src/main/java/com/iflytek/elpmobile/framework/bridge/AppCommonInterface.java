/*
 * Exposes methods to JavaScript in a WebViewEx page for payment, network state, saving base64
 * images, camera capture with compression, and analytics logging. Payments go through a Payer that
 * reports back through IPayListener: zxappPay stores a javascript: URL template naming the page's
 * callback, and the listener methods fill it with a status code and message and load it into the
 * WebView. Image saving decodes a data URL on a background thread and writes the file only if its
 * resolved path stays inside the app's save folder. Camera results also return to the page by
 * loading a javascript: URL.
 */
package com.iflytek.elpmobile.framework.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.camare.CamareConfiguration;
import com.iflytek.elpmobile.framework.camare.CompressParams;
import com.iflytek.elpmobile.framework.camare.PictureCallback;
import com.iflytek.elpmobile.framework.camare.SDKParams;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.plugmediator.correcting.ICorrectPlugRules;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.webview.WebViewEx;
import com.iflytek.elpmobile.framework.utils.BaseGlobalVariablesUtil;
import com.iflytek.elpmobile.framework.utils.BitmapUtils;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.framework.utils.NativeUtils;
import com.iflytek.elpmobile.framework.utils.NetworkUtils;
import com.iflytek.elpmobile.framework.utils.Pay.PayContainer;
import com.iflytek.elpmobile.framework.utils.Pay.Payer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * JS与APP交互通用webview接口（提供了微信、支付宝、银联支付、银行转账等支付方式）
 */
public class AppCommonInterface extends AppInterface implements Payer.IPayListener {
    private Context mContext;
    private WebViewEx mWebView;
    private Payer mPayer;
    /**
     * The Payer is created with this instance as its listener, so the pay callbacks below receive
     * its results.
     */
    public AppCommonInterface(Context context, WebViewEx webView) {
        super(context, webView);
        mContext = context;
        mWebView = webView;
        mPayer = new Payer(mContext, this);
    }

    /**
     * Format template with two %s slots, a status code and a message, set by zxappPay; the
     * listener methods format it, so they depend on zxappPay having run first.
     */
    String mUrl;


    @Override
    public void startPay() {
    }

    @Override
    public void paySuccess() {
        // Status code 0 means success; with callback name onPay this loads
        // javascript:window.onPay('0', message).
        mWebView.loadUrl(String.format(mUrl, "0", "支付成功！"));
    }

    @Override
    public void payFailed(int errorCode) {
        // Status code 3 reports a failed payment to the page callback.
        mWebView.loadUrl(String.format(mUrl, "3", "支付失败！"));
    }

    /**
     * 接受微信支付返回的错误码
     *
     * @param payresult
     */
    public void handleWXPayResult(int payresult) {
        if (mPayer != null) {
            mPayer.handleWXPayResult(payresult);
        }
    }

    @Override
    public void cancelOrder(String orderID) {
        // Status code 1 reports a cancelled payment to the page callback.
        mWebView.loadUrl(String.format(mUrl, "1", "取消支付！"));
    }

    @JavascriptInterface
    public void zxappPay(String payType, String data, String payFinishedCallback) {
        if (mPayer != null) {
            // The pay flag is set even for an unrecognized payType; in that case no payment starts
            // but the template is still stored.
            mPayer.setIsPay(true);
            if (payType.equals("alipay")) {
                mPayer.pay(data, PayContainer.PayType.alipay);
            } else if (payType.equals("wechat")) {
                // Without WeChat support no payment is started.
                if (mPayer.checkWXSupport()) {
                    mPayer.pay(data, PayContainer.PayType.wechat);
                }
            } else if (payType.equals("upacp")) {
                mPayer.pay(data, PayContainer.PayType.upacp);
            } else if (payType.equals("trans")) {
                mPayer.pay(data, PayContainer.PayType.bank_transfer);
            }
            // payFinishedCallback names a function on window; the two %s become its quoted string
            // arguments.
            mUrl = "javascript:window." + payFinishedCallback + "('%s','%s')";
        }
    }

    /**
     * 获取网络状态："none" 无网络，"wifi" wifi, "wwan" 移动网络
     *
     * @return
     */
    @JavascriptInterface
    public String getNetWorkState() {
        // WiFi is checked first, so a device with both WiFi and mobile data reports wifi.
        String net = "none";
        if (NetworkUtils.isWiFiAvailable(mContext)) {
            net = "wifi";
        } else if (NetworkUtils.isNetworkAvailable(mContext)) {
            net = "wwan";
        }
        return net;
    }

    @JavascriptInterface
    public void saveImageWithUrl(String source, String picName) {
        // The AsyncTask decodes the image off the main thread; onPostExecute then saves it and
        // shows the result toast on the main thread.
        new DownloadImageTask(source, picName).execute();
    }

    class DownloadImageTask extends AsyncTask<String, Integer, String> {

        public DownloadImageTask(String source, String picName) {
            this.picName = picName;
            this.source = source;
        }

        Bitmap bitmap = null;
        String source;
        String picName;

        @Override
        protected String doInBackground(String... strings) {
            // source is a data URL string, not a web address; it is decoded here, and the file
            // write happens later in onPostExecute.
            bitmap = getBase64Img(source);
            CustomToast.showToast(mContext, "正在保存", Toast.LENGTH_SHORT);
            return source;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // picName goes into the path as given; e.g. ../x resolves outside the folder and fails
            // isInsideSaveFolder, so nothing is written and the failure toast shows.
            String savePath = BaseGlobalVariablesUtil.getSaveImagePath() + picName + ".jpg";
            if (bitmap != null && isInsideSaveFolder(savePath)) {
                BitmapUtils.saveFile(bitmap, savePath);
                CustomToast.showToast(mContext, "图片保存在" + savePath, Toast.LENGTH_SHORT);
            } else {
                CustomToast.showToast(mContext, "保存失败", Toast.LENGTH_SHORT);
            }
            // Drops the decoded bitmap reference once the save attempt finishes.
            bitmap = null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    @JavascriptInterface
    public void launchPhotoEditMarking(String parameters) {
        final String mParameters = parameters;
        ((ICorrectPlugRules)PlugManager.getInstance().getPlugRules(IPlugRules.ZPG_ID)).
                launchCamare(mContext,
                        new CamareConfiguration.Builder().setAction(CamareConfiguration.Action.CROPPER)
                                .setAngle(SDKParams.getInstance().getAngle()).build(), new PictureCallback() {
                            @Override
                            public void onPhotoCompletion(String picPath) {
                                // picPath is the cropped photo; if it or the compressed output is
                                // missing, nothing is sent to the page.
                                File file = new File(picPath);
                                if (file.exists()) {
                                    StringBuilder buffer = new StringBuilder();
                                    // Builds a small JSON object by hand, of the form
                                    // {"model":"...","os":"..."}, passed to the page as the second
                                    // argument.
                                    buffer.append("{").append("\"").append("model").append("\"").append(":").append("\"")
                                            .append(Build.MODEL).append("\"").append(",")
                                            .append("\"").append("os").append("\"").append(":")
                                            .append("\"").append(Build.VERSION.RELEASE).append("\"").append("}");

                                    String outFile = NativeUtils.getFilePathName();
                                    SDKParams params = SDKParams.getInstance();
                                    // Compression writes to outFile using byte, gray, height and
                                    // width settings from the shared SDKParams singleton; the
                                    // compressed file, not the original photo, is what gets
                                    // encoded.
                                    NativeUtils.compressBitmap(picPath, outFile, new CompressParams.Builder().setTobyte(params.getTobyte())
                                            .isGray(params.isgray()).setHeight(params.getHeight()).setWidth(params.getWidth()).build());

                                    file = new File(outFile);
                                    if (file.exists()) {
                                        String basePic = Base64.encodeToString(FileUtils.getBuffer(outFile), Base64.DEFAULT);
                                        if (mWebView != null) {
                                            // The parameters string JS passed to
                                            // launchPhotoEditMarking comes back unchanged as the
                                            // third argument.
                                            mWebView.loadUrl(String.format("javascript:takePhotoDoneAppCallback('%s','%s','%s')",
                                                    basePic, buffer.toString(), mParameters));
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and appends a separator to
     * the base so a sibling such as /save2 does not match base /save. Any IOException counts as
     * outside.
     */
    private boolean isInsideSaveFolder(String path) {
        try {
            String base = new File(BaseGlobalVariablesUtil.getSaveImagePath()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private Bitmap getBase64Img(String base64) {
        if (base64 == null || base64.length() == 0) {
            return null;
        } else {
            // Only the prefix length is used: the first 22 characters are skipped whatever they
            // contain. Input shorter than that throws in substring and returns null, and input of
            // exactly 22 characters leaves empty data and also returns null.
            String header = "data:image/png;base64,";
            int start = header.length();
            String data = null;
            try {
                data = base64.substring(start);
            } catch (Exception e) {
                return null;
            }

            if (data != null && data.length() != 0) {
                byte[] bitmapArray = Base64.decode(data.getBytes(), Base64.DEFAULT);// 将base64字符转换为byte数组
                // decodeByteArray returns null for bytes that are not an image, so such a payload
                // reaches onPostExecute as null and shows the failure toast.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);// 将byte数组转换为bitmap
                return bitmap;
            } else {
                return null;
            }
        }

    }

    /**
     * 用户行为埋点日志
     *
     * @param module  模块名
     * @param code    事件代码
     * @param program 其他
     */
    @JavascriptInterface
    public void saveActionLog(String module, String code, String program) {
        Map<String, String> maps = new HashMap<>();
        // Level 0 matches NOTVIP and is used when there is no VIP info.
        int vip = 0;
        if (UserManager.getInstance().getVipInfo() != null) {
            vip = UserManager.getInstance().getVipInfo().getVipLevel();
        }
        // Copies each key whose value is non-empty, e.g. {"a":"1","b":""} keeps only a. A parse
        // error stops the copy silently, keeping pairs already added, and logging carries on
        // without the rest.
        if (!TextUtils.isEmpty(program)) {
            try {
                JSONObject programObject = new JSONObject(program);
                Iterator it = programObject.keys();
                while (it.hasNext()) {
                    String next = (String) it.next();
                    String nextValue = programObject.getString(next);
                    if (!TextUtils.isEmpty(next) && !TextUtils.isEmpty(nextValue)) {
                        maps.put(next, nextValue);
                    }
                }
            } catch (Exception e) {
            }
        }
        // Put after the program pairs, so these override any userType or viplevel keys taken from
        // program.
        maps.put("userType", UserManager.getInstance().isParent() ? "parent" : "student");
        maps.put("viplevel", VipType.getVipNameThrouthVipLevel(vip));
        // Without both module and code nothing is reported, though the map is still built.
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(code)) {
            LogInfoClient.getInstance().report(module, code, maps);
        }
    }

    /**
     * Maps VIP level numbers to display names; declaration order differs from value order, since
     * SIMPLEVIP is 3 and NORMALVIP is 2.
     */
    public enum VipType {
        NOTVIP("非VIP", 0), EXPERIENCEVIP("体验VIP", 1), SIMPLEVIP("基础VIP", 3), NORMALVIP("学霸VIP", 2);
        private String vipName;
        private int vipValue;

        VipType(String vipName, int vipValue) {
            this.vipName = vipName;
            this.vipValue = vipValue;
        }

        /**
         * Linear search by value; e.g. level 2 returns NORMALVIP's name, and a level with no
         * constant, such as 4, returns an empty string.
         */
        public static String getVipNameThrouthVipLevel(int vipValue) {
            for (VipType mVipType : VipType.values()) {
                if (mVipType.getVipValue() == vipValue) {
                    return mVipType.getVipName();
                }
            }
            return "";
        }

        public int getVipValue() {
            return vipValue;
        }

        public String getVipName() {
            return vipName;
        }
    }
}
