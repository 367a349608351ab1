package com.zaltator.ets.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltator.ets.request.resource.AdvertisementListRes;

import java.io.File;

/**
 * 广告：保存广告列表供下次启动使用，下载广告图片到本地，取启动广告和主页广告。
 * An ad is shown only once its picture is saved locally (its filePath is set).
 */
public class AdvertisementUtils {

    private static final String LOG_TAG = "AdvertisementUtils";
    private static final String KEY_ADVERTISEMENT_LIST = "key_advertisement_list";

    /**
     * Saves the pictures of the ads in the background, then stores the list for the next start.
     */
    public static void setAdvertisementListData(final AdvertisementListRes data) {
        if (data == null) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (AdvertisementListRes.Advertisement ad : data.getData()) {
                    if (StringUtils.strEmpty(ad.getImage())) {
                        continue;
                    }
                    File file = new File(FileConstantUtils.getCacheImgDir(),
                            "ad_" + EncryptionUtils.md5(ad.getImage()));
                    if (file.isFile() || NetworkUtils.downloadFile(ad.getImage(), file)) {
                        ad.setFilePath(file.getAbsolutePath());
                    }
                }
                FileLogUtils.i(LOG_TAG, "setAdvertisementListData size = " + data.getData().size());
                SysSharePrefUtils.putStrVal(KEY_ADVERTISEMENT_LIST, JsonUtils.toJson(data));
            }
        });
    }

    /**
     * @return the first stored splash-screen ad whose picture is saved, null when none
     */
    public static AdvertisementListRes.Advertisement getStartupAd() {
        return getAd(AdvertisementListRes.POSITION_STARTUP);
    }

    /**
     * @return the first stored main-tab ad whose picture is saved, null when none
     */
    public static AdvertisementListRes.Advertisement getMaintabAd() {
        return getAd(AdvertisementListRes.POSITION_MAINTAB);
    }

    private static AdvertisementListRes.Advertisement getAd(String position) {
        AdvertisementListRes data = JsonUtils.fromJson(
                SysSharePrefUtils.getStrVal(KEY_ADVERTISEMENT_LIST), AdvertisementListRes.class);
        if (data != null) {
            for (AdvertisementListRes.Advertisement ad : data.getData()) {
                if (position.equals(ad.getPosition()) && !StringUtils.strEmpty(ad.getFilePath())
                        && new File(ad.getFilePath()).isFile()) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * @return the saved picture of an ad, null when it cannot be read
     */
    public static Bitmap getStartUpAdBitmap(String filePath) {
        return StringUtils.strEmpty(filePath) ? null : BitmapFactory.decodeFile(filePath);
    }
}
