/*
 * A dialog anchored to the bottom of the screen that offers to take a photo, pick from the album,
 * or cancel. The constructor requests no title, then inflates the layout, anchors the window to
 * the bottom at full width and sends clicks on all three buttons to onClick. The camera starts
 * with request code 2001 and saves its output to imagePath, while AlbumActivity starts with code
 * 2000 and maxPicNum. Results arrive in the host Activity's onActivityResult, so the context must
 * be an Activity.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.album.AlbumActivity;

import java.io.File;

public class PhotoChooseDialog extends Dialog implements View.OnClickListener {

	TextView takePicBtn;
	TextView albumBtn;
	TextView cancelBtn;
	Context mContext;
	String imagePath;
	/**
	 * Upper limit passed to the album picker. The two-argument constructor sets it to 1.
	 */
	int maxPicNum = 1;


	public PhotoChooseDialog(Context context,String imagePath) {
		this(context, imagePath, 1);
	}

	public PhotoChooseDialog(Context context, String imagePath, int maxPicNum) {
		super(context, R.style.AlertDlgStyle);
		this.mContext = context;
		this.imagePath =imagePath;
		this.maxPicNum = maxPicNum;
		// Must run before setContentView in initView, because Android rejects window feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initView();

	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.head_portrait_dialog, null);
		setContentView(view);
		Window window = getWindow();
		window.setWindowAnimations(R.style.BottomPopAnimation);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		takePicBtn = (TextView) findViewById(R.id.btn_takepic);
		albumBtn = (TextView) findViewById(R.id.btn_ablum);
		cancelBtn = (TextView) findViewById(R.id.btn_cancel_headportrait);

		takePicBtn.setOnClickListener(this);
		albumBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * 是否显示取消按钮
	 *
	 * @param show
	 */
	public void showCancelView(boolean show) {
		// The divider is hidden together with the button so no stray line is left behind.
		int visibility = show ? View.VISIBLE : View.GONE;
		findViewById(R.id.v_split).setVisibility(visibility);
		cancelBtn.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_takepic) {// 拍照
			takePic(imagePath);
			// Dismiss runs after the launch attempt, so the dialog also closes when no camera app
			// was found.
			dismiss();
		} else if (id == R.id.btn_ablum) {// 相册
			showAlbum();
			dismiss();
		} else if (id == R.id.btn_cancel_headportrait) {// 取消
			dismiss();
		}
	}

	private void showAlbum() {
		AlbumActivity.launchForResult((Activity) mContext, maxPicNum, 2000);
	}

	private void takePic(String imgPath) {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				imgPath)));
		// If no app can handle the capture intent, the exception is caught and a toast is shown
		// instead of the app crashing.
		try {
			((Activity) mContext).startActivityForResult(intent, 2001);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "未找到可用的相机应用", Toast.LENGTH_SHORT).show();
		}
	}
	

	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}
	
}
