/*
 * Captures views and activities into Bitmaps in four ways. It can take the window's drawing cache
 * scaled to 80% with the top band cropped, squeeze a view's drawing cache to a fixed 300x500, or
 * draw a view, or a scroll view's full content, onto a new Canvas. The drawing-cache captures
 * enable the cache, copy from it, then disable and destroy it in a finally block, so the view is
 * left without a cache whether or not the copy succeeded. shoot chains takeScreenShot into savePic
 * to write a PNG under the external storage root. Each variant catches a different set of failures
 * and returns null for those it catches.
 */
package com.iflytek.elpmobile.framework.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.ScrollView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {
    // 获取指定Activity的截屏（缩放到0.8倍并去掉状态栏）
    public static Bitmap takeScreenShot(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();

        // The decor view covers the whole window, including the band above the app content that is
        // cropped off below.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b ;
        Bitmap temp = null;
        int stateTop = 0;

        try {
            Bitmap bMap = view.getDrawingCache();
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Top edge of the window's visible display frame, in unscaled pixels, used as the crop
            // offset.
            stateTop = frame.top;

            // Scaling truncates to int, so a 1080x1920 cache becomes 864x1536.
            temp = Bitmap.createScaledBitmap(bMap, (int) (bMap.getWidth() * 0.8f), (int) (bMap.getHeight() * 0.8f), true);
        } catch (Exception e) {
        } finally {
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }

        if (temp != null) {
            // The offset is scaled by the same 0.8 because the crop runs on the already scaled
            // bitmap. A top of 60 becomes 48, giving an 864x1488 result.
            stateTop = (int) (stateTop * 0.8f);
            try {
                b = Bitmap.createBitmap(temp, 0, stateTop, temp.getWidth(), temp.getHeight() - stateTop);
                temp.recycle();
            } catch (Exception e) {
                b = null;
            }
        } else {
            b = null;
        }

        return b;
    }

    //按比例截屏
    public static Bitmap takeScaledScreenShot(View v) {
        //设置允许当前窗口保存缓存信息
        v.setDrawingCacheEnabled(true);

        Bitmap captureBitMap = null;
        try {
            //获得当前窗口的缓存图像
            Bitmap drawingCache = v.getDrawingCache();
            // getDrawingCache can return null, for instance for a view that has not been laid out.
            // The fixed 300x500 target ignores the view's aspect ratio.
            if (drawingCache != null) {
                //缩放当前获得的缓存图像，width height 为设定的宽高
                captureBitMap = Bitmap.createScaledBitmap(drawingCache, 300, 500, true);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            //禁止当前窗口缓存信息
            v.setDrawingCacheEnabled(false);
            v.destroyDrawingCache();
        }
        return captureBitMap;
    }

    public static Bitmap takeScreenShotByCanvas(View view) {
        Bitmap captureBitMap = null;
        if (view != null) {
            try {
                // RGB_565 drops alpha and uses half the memory of ARGB_8888. A zero width or
                // height makes createBitmap throw; that is caught here and yields null.
                captureBitMap = Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(captureBitMap);
                view.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return captureBitMap;
    }

    public static Bitmap takeScreenShotByCanvas(ScrollView scrollView) {
        int h = 0;
        // Sums every child's height so the bitmap covers the whole scrolled content, not just the
        // visible viewport. With no children h stays 0 and createBitmap throws, which is not
        // caught here.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        Bitmap captureBitMap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(captureBitMap);
        scrollView.draw(canvas);

        return captureBitMap;
    }

    /**
     * 保存获取的截图到png文件
     */
    private static void savePic(Bitmap b, String strFileName) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strFileName);
            if (null != fos) {
                // PNG is lossless, so the quality argument 90 does not change the output.
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * shoot the current screen
     */
    public static void shoot(Activity activity) {
        Bitmap b = ScreenShot.takeScreenShot(activity);
        if (b != null) {
            // Writes to one fixed file name, so each shot overwrites the previous one.
            ScreenShot.savePic(b, Environment.getExternalStorageDirectory() + "/xx.png");
        }
    }
}
