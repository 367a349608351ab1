/*
 * Overlays a full-screen, tap-through sequence of guide images on an activity and records in
 * SharedPreferences once it has been seen. A caller sets a key and an image array, optionally a
 * listener, then calls show: if the key already holds false, onSkip fires; otherwise an ImageView
 * is added over the content view, each tap advances one image, and the last tap removes it, writes
 * false and calls onComplete. The static shouldShowGuide reads the same preferences file, so
 * callers can check the flag without an instance.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.elpmobile.framework.utils.ViewUtils;
import com.iflytek.elpmobile.pocket.R;

/**
 * 引导页帮助类
 */
public class GuideHelper {
    public static final String SUBJECT_GUIDE_KEY = "pocket_main_subject";
    private static final String PREF_NAME = "GuideHelperPre";
    /**
     * Both sequences share their first two images and differ only in the third.
     */
    public static final int[] GUIDE_IMAGES_1 = {
            R.drawable.p_main_s_g_1,
            R.drawable.p_main_s_g_2,
            R.drawable.p_main_s_g_3
    };
    public static final int[] GUIDE_IMAGES_2 = {
            R.drawable.p_main_s_g_1,
            R.drawable.p_main_s_g_2,
            R.drawable.p_main_s_g_3_3
    };

    /**
     * Returns true until the key holds false, which saveShown(false) writes when a guide
     * finishes. An unset key yields true.
     */
    public static final boolean shouldShowGuide(Context context, String guideKey) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(guideKey, true);
    }

    public interface GuideListener {
        void onComplete();

        void onSkip();
    }

    /**
     * currentStep is the drawable level on screen; it starts at 0 and becomes 1 as soon as the
     * overlay appears.
     */
    private int[] guideImages = null;
    private int currentStep = 0;
    private SharedPreferences prefs = null;
    private Activity activity = null;
    private String guideKey = null;
    private GuideListener guideListener = null;

    public GuideHelper(Activity activity) {
        this.activity = activity;
        prefs = this.activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置引导
     *
     * @param guideKey
     * @param images
     */
    public void setGuide(String guideKey, int[] images) {
        this.guideKey = guideKey;
        this.guideImages = images;
    }

    public void setGuideListener(GuideListener l) {
        this.guideListener = l;
    }

    /**
     * 显示引导
     */
    public void show() {
        // Without images show does nothing and no listener is called.
        if (guideImages == null) {
            return;
        }
        if (!isShown()) {
            if (guideListener != null) {
                guideListener.onSkip();
            }
            return;
        }

        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        // If neither the content view nor the decor view is a ViewGroup, the overlay cannot be
        // added and show returns without calling the listener.
        if (!(view instanceof ViewGroup)) {
            return;
        }

        final ViewGroup parent = (ViewGroup) view;
        final ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        for (int i = 0; i < guideImages.length; i++) {
            // Image i covers levels i to i+1, and the first matching range wins, so level n shows
            // image n-1: level 1 picks image 0, level 3 picks image 2.
            levelListDrawable.addLevel(i, i + 1,
                    new BitmapDrawable(activity.getResources(), ViewUtils.getBitmap(activity, guideImages[i])));
        }
        imageView.setImageDrawable(levelListDrawable);
        currentStep++;
        imageView.setImageLevel(currentStep);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three images: show sets level 1, two taps raise it to 2 and 3, and the
                // third tap, finding 3 not below 3, removes the overlay, stores false under the
                // key and reports completion.
                if (currentStep < guideImages.length) {
                    currentStep++;
                    imageView.setImageLevel(currentStep);
                } else {
                    parent.removeView(imageView);
                    saveShown(false);
                    if (guideListener != null) {
                        guideListener.onComplete();
                    }
                }
            }
        });

        parent.addView(imageView);
    }

    private void saveShown(boolean shown) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(guideKey, shown);
        // commit writes synchronously, so the flag is stored before onComplete runs.
        editor.commit();
    }

    /**
     * 该页面的引导是否还需要显示（默认需要，显示完后置为false）
     *
     * @return
     */
    private boolean isShown() {
        return prefs.getBoolean(guideKey, true);
    }
}
