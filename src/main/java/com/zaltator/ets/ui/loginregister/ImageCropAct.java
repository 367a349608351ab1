/*
 * Crops an image for a caller. The source and destination paths arrive as intent extras, and
 * CropImageView shows the source. The title's right button calls cropOk, which writes the cropped
 * bitmap as a PNG and returns its absolute path in the result. Back navigation returns RESULT_OK
 * with no data.
 */
package com.zaltator.ets.ui.loginregister;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.widget.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropAct extends BaseActivity {
    private CropImageView mCropImageView;
    private String mImgPath;
    private String mCorpSavePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crop_img);
        // initData must run first because initView hands mImgPath to the crop view.
        initData();
        initView();

    }


    private void initData() {
        Intent intent = getIntent();
        // Both paths come from the launching intent, and a missing extra leaves the field null.
        mImgPath = intent.getStringExtra("crop_src_pict_path");
        mCorpSavePath = intent.getStringExtra("crop_dest_pict_path");
    }

    private void initView() {
        initTitle("", "", "确定");
        mCropImageView = (CropImageView) findViewById(R.id.civ_img);
        mCropImageView.initImg(mImgPath);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropOk();
            }
        });
    }

    public void cropOk() {
        Log.e("cropOk ,", " [cropOk]");
        Bitmap bitmap = mCropImageView.cropBitmap();
        // With an empty or null destination nothing is written and the activity stays open.
        if (!StringUtils.strEmpty(mCorpSavePath)) {

            File cropImgFile = new File(mCorpSavePath);
            File dir = cropImgFile.getParentFile();
            // Creates any missing parent directories so the stream can open the file.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Log.e("cropOk ,", " [cropOk] exists");
            boolean saved = false;
            try {
                FileOutputStream out = new FileOutputStream(cropImgFile);
                try {
                    // PNG is lossless, so the quality argument 100 has no effect; saved holds
                    // compress's own success flag.
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                Log.e("cropOk ,", " [cropOk] exists compress");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e("cropOk ,", " [cropOk] Exception");
            } catch (IOException e) {
                saved = false;
                e.printStackTrace();
                Log.e("cropOk ,", " [cropOk] Exception");
            } finally {
                Intent intent = new Intent();
                if (saved) {
                    intent.putExtra("crop_dest_pict_path", cropImgFile.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                Log.e("cropOk ,", " [cropOk] setResult");
                finish();
            }
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public void back() {
        // Reports RESULT_OK with no data, so only a result carrying the path extra means a crop
        // was saved.
        setResult(RESULT_OK, null);
        finish();

    }
}
