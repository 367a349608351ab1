/*
 * Caches head images as files named after the given name plus ".edp" in the shared head-image
 * cache directory. The same path is built in all three methods, so a name stored by either save
 * method is what getHeadBitmap reads back. A remote image is downloaded asynchronously straight
 * into that file, while a Bitmap is JPEG-encoded and written synchronously.
 */
package com.iflytek.elpmobile.framework.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class HeadImageCacheUtil
{
	public static void saveHeadImage(String strUrl, String name)
	{
		// An empty URL or name skips the request entirely, so no file is created.
		if (!TextUtils.isEmpty(strUrl) && !TextUtils.isEmpty(name))
		{
			String strSavePath = BaseGlobalVariablesUtil.getHeadImageCachePath() + name + ".edp";
			AsyncHttpClient client = new AsyncHttpClient();
			try
			{
				// The call returns at once and the handler streams the response into the cache
				// file; both callbacks are empty, so the caller is never told whether the download
				// succeeded.
				client.get(strUrl,
					new FileAsyncHttpResponseHandler(new File(strSavePath))
					{
						@Override
						public void onSuccess(int statusCode, Header[] headers, File response)
						{

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file)
						{

						}
					});
			} catch (Exception e)
			{
			}
		}
	}

	public static void saveHeadImage(Bitmap bitmap, String name)
	{
		String strSavePath = BaseGlobalVariablesUtil.getHeadImageCachePath() + name + ".edp";
		byte[] valuesBytes = BitmapUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
		// When encoding yields null, nothing is written and any earlier file for this name stays
		// as it was.
		if(valuesBytes != null)
		{
			FileUtils.writeBytes(strSavePath, valuesBytes);
		}
	}

	public static Bitmap getHeadBitmap(String name)
	{
		String strSavePath = BaseGlobalVariablesUtil.getHeadImageCachePath() + name + ".edp";
		byte[] valuesBytes = FileUtils.getBuffer(strSavePath);
		return BitmapUtils.bytes2Bimap(valuesBytes);
	}

}
