package com.zaltator.ets.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.zaltator.ets.R;

/**
 * Loads a picture from a URL into an ImageView with Volley. The URL is kept as the view's tag, so
 * a late answer for a URL the view no longer shows is dropped.
 */
public class UrlImageLoader {

    private static RequestQueue sQueue;

    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    public static void load(final ImageView view, final String url) {
        view.setTag(R.id.tag_image_url, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null && TextUtils.equals(url, (String) view.getTag(R.id.tag_image_url))) {
                    view.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The default picture already shown stays.
            }
        });
        getQueue(view.getContext()).add(request);
    }
}
