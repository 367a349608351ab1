/*
 * Scores a recording off the main thread. getPoint registers the request with PointRequestHelper
 * and builds a report and a PointResData; a worker then reads the WAV, posts it with the built
 * param, parses the answer and fills the result. deliver tells PointRequestHelper whether scoring
 * succeeded or failed, sends the report only on failure, and posts the outcome to the listener on
 * the main looper. The listener is captured when getPoint is called, so setPointListener must come
 * first. Errors never reach the caller as exceptions; they become a reason string.
 */
package com.zaltator.ets.request.point;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.zaltator.ets.request.baserequest.OkHttpClientHelper;
import com.zaltator.ets.request.point.newpointbase.param.NewPointParamBase;
import com.zaltator.ets.request.point.newpointbase.param.NewPointSentenceTypeParam;
import com.zaltator.ets.request.point.newpointbase.param.NewPointWordTypeParam;
import com.zaltator.ets.request.point.pointbase.PointRequestBean;
import com.zaltator.ets.request.point.pointbase.PointResData;
import com.zaltator.ets.request.report.DataMarkReportRequest;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.ThreadUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Scores one recording with the speech evaluation service: POSTs the form "param" (the JSON of
 * newpointbase/param: a word or a sentence/text with its reference) and "audio" (the WAV in
 * base64) to http://api.eval-service.example/point. The answer ({"seq_id","errId","error",
 * "audioUrl","result":{"overall",...}}) is written as it is to the request's result file, and
 * the listener gets a PointResData on the main thread. PointRequestHelper keeps the requests
 * being scored and the failed ones (for rePoint).
 */
public class PointHelper {

    private static final String LOG_TAG = "PointHelper";
    public static final String POINT_URL = "http://api.eval-service.example/point";

    /**
     * Created once for the class, so every delivery is posted to the main thread whichever worker
     * ran the scoring.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private PointListener mPointListener;

    /**
     * Both callbacks run on the main thread. The first argument of onError is the failure reason:
     * an http code, the service's errId with its error, or an exception's text.
     */
    public interface PointListener {
        void onSuccess(PointResData pointResData);

        void onError(String name, PointResData pointResData);
    }

    public PointHelper(Context context) {
        mContext = context;
    }

    public void setPointListener(PointListener pointListener) {
        mPointListener = pointListener;
    }

    public void getPoint(final PointRequestBean pointRequestBean) {
        // Registering first marks the item as in flight and clears an earlier failure of the same
        // item before any network work, so screens see the new state at once.
        PointRequestHelper.getInstance().addPointRequest(pointRequestBean);
        DataMarkReportRequest report = new DataMarkReportRequest();
        report.setItem(pointRequestBean.getResource_id(), pointRequestBean.getSet_id(),
                pointRequestBean.getEntity_Order());
        report.setStart_use_time(pointRequestBean.getStart_use_time());
        final PointResData pointResData = new PointResData(pointRequestBean, report);
        // Copied to a final local so the worker uses the listener set at this moment; a later
        // setPointListener does not affect this scoring.
        final PointListener listener = mPointListener;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String error = score(pointRequestBean, pointResData);
                deliver(listener, pointResData, error);
            }
        });
    }

    /**
     * Runs on a worker thread. Returns null on success, else the reason.
     */
    private String score(PointRequestBean bean, PointResData resData) {
        try {
            // The whole WAV is read into memory and base64-encoded without line breaks. A missing
            // file throws, and the catch turns that into the reason string.
            byte[] wav = readFile(new File(bean.getWovpath()));
            FormBody body = new FormBody.Builder()
                    .add("param", buildParam(bean).getParam())
                    .add("audio", Base64.encodeToString(wav, Base64.NO_WRAP))
                    .build();
            Request request = new Request.Builder().url(POINT_URL).post(body).build();
            String answer;
            // execute blocks until the answer arrives, which is why score must run on the worker
            // thread.
            Response response = OkHttpClientHelper.getOkHttpClient().newCall(request).execute();
            try {
                // A non-2xx status or a missing body returns a reason such as "http 500", and the
                // finally block still closes the response.
                if (!response.isSuccessful() || response.body() == null) {
                    return "http " + response.code();
                }
                answer = response.body().string();
            } finally {
                response.close();
            }
            JSONObject json = new JSONObject(answer);
            // A missing errId counts as -1, so an answer without it fails. For example, errId 3
            // with error "bad audio" gives the reason "3 bad audio".
            int errId = json.optInt("errId", -1);
            if (errId != 0) {
                return errId + " " + json.optString("error");
            }
            // getJSONObject throws when result is missing, and the catch turns that into the
            // reason.
            JSONObject result = json.getJSONObject("result");
            String seqId = json.optString("seq_id");
            // One seq_id names both the upload and the detail. For example, seq_id abc gives
            // POINT_URL followed by ?seq_id=abc as the detail link.
            String resultUrl = POINT_URL + "?seq_id=" + seqId;
            String resPath = bean.getPointResXmlDir();
            // The raw answer is saved only when a result path is given, and only then does setXml
            // point at that file.
            if (resPath != null && resPath.length() > 0) {
                writeFile(new File(resPath), answer);
                resData.setXml(resPath);
            }
            // overall is read as a double and turned into text, so 85 becomes "85.0", and a
            // missing overall gives "0.0".
            resData.setScore(String.valueOf(result.optDouble("overall", 0)));
            resData.setXmlUrl(resultUrl);
            resData.setUpload_file_id(seqId);
            resData.setUpload_file_url(json.optString("audioUrl"));
            resData.setDetail_file_id(seqId);
            resData.setDetail_file_url(resultUrl);
            DataMarkReportRequest report = resData.getDataMarkReportRequest();
            report.setResult_status_ok();
            report.setSeq_id(seqId);
            report.setScore(resData.getScore());
            return null;
        } catch (Exception e) {
            // Any failure, JSON and IO errors included, becomes its toString, so the worker never
            // lets an exception escape.
            return e.toString();
        }
    }

    /**
     * A word category gets a word scoring, anything else a sentence/text scoring against the
     * reference text (escaped for the JSON the param classes build by concatenation).
     */
    private NewPointParamBase buildParam(PointRequestBean bean) {
        // Example: the reference He said "hi" is trimmed and quoted as "He said \"hi\"", then its
        // outer quotes are cut, leaving He said \"hi\" ready to sit inside the param JSON.
        String ref = bean.getTxt() == null ? "" : bean.getTxt().trim();
        String quoted = JSONObject.quote(ref);
        ref = quoted.substring(1, quoted.length() - 1);
        String type = bean.getType() == null ? "" : bean.getType();
        // Any type containing word, such as word_read, picks the word param. A null type counts as
        // empty and so gets the sentence param.
        if (type.contains("word")) {
            NewPointWordTypeParam param = new NewPointWordTypeParam();
            param.setParma(ref);
            return param;
        }
        NewPointSentenceTypeParam param = new NewPointSentenceTypeParam();
        param.setParam(ref);
        return param;
    }

    private void deliver(final PointListener listener, final PointResData resData, final String error) {
        PointRequestBean bean = resData.getPointRequestBean();
        // PointRequestHelper is updated on the worker before the callback is posted, so its
        // in-flight and failed lists already reflect this result when the listener runs.
        if (error == null) {
            PointRequestHelper.getInstance().onPointSuccess(bean);
        } else {
            FileLogUtils.i(LOG_TAG, "point error: " + error + " , " + bean);
            resData.setError(error);
            PointRequestHelper.getInstance().onPointError(bean);
            // Sent only for failures; on success the report stays in resData, marked ok and
            // carrying seq_id and score.
            resData.getDataMarkReportRequest().sendPostRequest();
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener still gets the state updates above; only the callback is
                // skipped.
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onSuccess(resData);
                } else {
                    listener.onError(error, resData);
                }
            }
        });
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is presized to the file length, at least 32 bytes, so that reading the
            // whole file rarely needs to grow it.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void writeFile(File file, String content) throws IOException {
        File dir = file.getParentFile();
        // Missing parent folders are created first. The file is overwritten rather than appended
        // to, and the content is written as UTF-8.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
