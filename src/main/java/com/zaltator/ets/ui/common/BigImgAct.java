package com.zaltator.ets.ui.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.zaltator.ets.R;

/**
 * A picture of a page on the whole screen (extra "big_img_path", a local file); a tap closes it.
 */
public class BigImgAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_big_img);
        ImageView ivBigImg = (ImageView) findViewById(R.id.iv_big_img);
        String path = getIntent().getStringExtra("big_img_path");
        if (path != null) {
            ivBigImg.setImageBitmap(decodeFitScreen(path));
        }
        ivBigImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Decodes the file scaled down by a power of two to about the screen's size.
     */
    private Bitmap decodeFitScreen(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dm.widthPixels
                || options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
