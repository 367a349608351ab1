package com.zaltator.ets.request.baserequest;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of the requests to the app's API. A subclass names its path and params; sendPostRequest
 * POSTs the params form-encoded (UTF-8) to BASE_URL + path with Volley and parses the JSON answer
 * with Gson into T, the subclass's type argument. code "0" goes to onSuccess, any other code to
 * onError(code, msg), a network failure to onError("-1", message).
 */
public abstract class BaseRequest<T extends BaseRespone> {

    private static final String LOG_TAG = "BaseRequest";

    public static final String BASE_URL = "http://api.example/";
    public static final String CODE_SUCCESS = "0";
    public static final String CODE_NET_ERROR = "-1";

    private static RequestQueue sRequestQueue;
    private static final Gson sGson = new Gson();

    protected Context mContext;
    private JSONObject mParams = new JSONObject();
    private UIDataListener<? super T> mUIDataListener;

    public BaseRequest(Context context) {
        this.mContext = context;
    }

    protected abstract String setRequestPath();

    protected abstract void setParams() throws JSONException;

    protected void addParams(String key, Object value) throws JSONException {
        mParams.put(key, value);
    }

    protected String getToken() {
        return EtsApplication.userLoginInfo.getToken();
    }

    /**
     * A listener of a supertype of T is accepted too (e.g. UIDataListener<BaseRespone> for a
     * request whose answer carries more fields than the caller reads).
     */
    public void setUiDataListener(UIDataListener<? super T> listener) {
        this.mUIDataListener = listener;
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    protected void addRequest(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // An answer depends on the params, not only on the path: never served from the cache, nor
        // held back behind another call of the same path.
        request.setShouldCache(false);
        getRequestQueue(mContext).add(request);
    }

    public void sendPostRequest() {
        mParams = new JSONObject();
        try {
            setParams();
        } catch (JSONException e) {
            notifyError(CODE_NET_ERROR, e.getMessage());
            return;
        }
        final Map<String, String> params = new HashMap<>();
        Iterator<String> keys = mParams.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, String.valueOf(mParams.opt(key)));
        }
        String url = BASE_URL + setRequestPath();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dealResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String msg = error.getMessage();
                        if (msg == null) {
                            msg = error.toString();
                        }
                        Log.i(LOG_TAG, setRequestPath() + " onErrorResponse " + msg);
                        notifyError(CODE_NET_ERROR, msg);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The API answers UTF-8 JSON whatever the header says.
                String parsed;
                try {
                    parsed = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        addRequest(request);
    }

    private void dealResponse(String response) {
        T data;
        try {
            data = sGson.fromJson(response, getResponseType());
        } catch (Exception e) {
            Log.i(LOG_TAG, setRequestPath() + " parse error " + e + " : " + response);
            notifyError(CODE_NET_ERROR, "" + e.getMessage());
            return;
        }
        if (data == null) {
            notifyError(CODE_NET_ERROR, "empty response");
        } else if (CODE_SUCCESS.equals(data.getCode())) {
            if (mUIDataListener != null) {
                mUIDataListener.onSuccess(data);
            }
        } else {
            notifyError(data.getCode(), data.getMsg());
        }
    }

    private void notifyError(String code, String msg) {
        if (mUIDataListener != null) {
            mUIDataListener.onError(code, msg);
        }
    }

    /**
     * The type argument T as given by the subclass chain (e.g. ResourceListRequest extends
     * BaseRequest<ResourceListRes>).
     */
    private Type getResponseType() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != BaseRequest.class) {
            cls = cls.getSuperclass();
        }
        if (cls != null) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return BaseRespone.class;
    }
}
