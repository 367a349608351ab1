/*
 * Collects key-value pairs for one m/log/report call in an ordered map, and setParams turns them
 * into params. Each init() call returns a new instance, so reports share no state. Setters return
 * this for chaining, while the shortcut methods fill the map and call sendReport at once. A later
 * put to the same key replaces the earlier value, so whichever setter runs last for type or log
 * wins. The device string and, when a user is logged in, the token are added after the collected
 * pairs.
 */
package com.zaltator.ets.request.report;

import android.content.Context;
import android.os.Build;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage and error log of the app, one report per call chain:
 * LogCollectorReportRequest.init().setType("start").sendReport(). The set*Click / setAd* /
 * setDownload* shortcuts fill in the report and send it themselves. Params: type, and as set
 * res_id, set_id, status (1 success / 0 failure), link, log, id, jump_type, learn_type; plus
 * device and, once logged in, token.
 */
public class LogCollectorReportRequest extends BaseRequest<BaseRespone> {

    /**
     * LinkedHashMap keeps put order, so params go out in the order the setters first ran; a
     * repeated key keeps its first position but takes the newest value.
     */
    private final Map<String, String> mReport = new LinkedHashMap<>();

    private LogCollectorReportRequest(Context context) {
        super(context);
    }

    /**
     * Builds a fresh object for each report on the application context, so a caller needs no
     * Context.
     */
    public static LogCollectorReportRequest init() {
        return new LogCollectorReportRequest(EtsApplication.getContext());
    }

    @Override
    public String setRequestPath() {
        return "m/log/report";
    }

    @Override
    public void setParams() throws JSONException {
        for (Map.Entry<String, String> entry : mReport.entrySet()) {
            addParams(entry.getKey(), entry.getValue());
        }
        addParams("device", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
        // also sent from the splash screen, before anyone is logged in
        if (EtsApplication.userLoginInfo != null) {
            addParams("token", EtsApplication.userLoginInfo.getToken());
        }
    }

    public void sendReport() {
        sendPostRequest();
    }

    public LogCollectorReportRequest setType(String type) {
        mReport.put("type", type);
        return this;
    }

    public LogCollectorReportRequest setLog(String log) {
        mReport.put("log", log);
        return this;
    }

    /** The unzip error of a downloaded pack. */
    public LogCollectorReportRequest setZipError(String zipError) {
        mReport.put("zip_error", zipError);
        return this;
    }

    public LogCollectorReportRequest setResIdAndSetId(String resId, String setId) {
        // Defaults status to "1", meaning success.
        return setResIdAndSetId(resId, setId, true);
    }

    public LogCollectorReportRequest setResIdAndSetId(String resId, String setId, boolean isSuccess) {
        mReport.put("res_id", resId);
        mReport.put("set_id", setId);
        // The boolean becomes "1" or "0"; for example, setResIdAndSetId("12", "s3", false) puts
        // res_id 12, set_id s3 and status 0.
        mReport.put("status", isSuccess ? "1" : "0");
        return this;
    }

    public LogCollectorReportRequest setDownloadLinkType(String link) {
        mReport.put("link", link);
        return this;
    }

    /**
     * Writes this fixed text under log, replacing any log set before; a later setLog would replace
     * it in turn.
     */
    public LogCollectorReportRequest setRecordPermissionForbiddenParams() {
        mReport.put("log", "record permission forbidden");
        return this;
    }

    public LogCollectorReportRequest setLearnType(String learnType) {
        // Sets type itself, so a setType call made after this one would replace
        // learn_module_click.
        mReport.put("type", "learn_module_click");
        mReport.put("learn_type", learnType);
        return this;
    }

    public LogCollectorReportRequest setLearnSpecialMore() {
        mReport.put("type", "learn_special_more_click");
        return this;
    }

    public void setAdStartupShow(int jumpType, String id) {
        sendAd("ad_startup_show", jumpType, id);
    }

    public void setAdStartupClick(int jumpType, String id) {
        sendAd("ad_startup_click", jumpType, id);
    }

    private void sendAd(String type, int jumpType, String id) {
        mReport.put("type", type);
        // The int jump type is sent as text, so 2 becomes "2"; the banner variant already takes a
        // string.
        mReport.put("jump_type", "" + jumpType);
        mReport.put("id", id);
        // Puts the three keys and then sends, so the caller gets no instance back to chain.
        sendReport();
    }

    public void setBannerClick(String bannerType, String id) {
        mReport.put("type", "banner_click");
        mReport.put("jump_type", bannerType);
        mReport.put("id", id);
        sendReport();
    }

    public void setDownloadClick(int resId, String setId) {
        // resId is turned into text, status is "1" through the two-argument setter, and type is
        // put last.
        setResIdAndSetId("" + resId, setId).setType("download_click").sendReport();
    }

    public void setDownloadStartLog(int resId, String setId, String link) {
        sendDownload("download_start", resId, setId, link, "", true);
    }

    public void setDownloadFailZip100(int resId, String setId, String link, String msg) {
        sendDownload("download_fail_100", resId, setId, link, msg, false);
    }

    public void setDownloadFailError(int resId, String setId, String link, String msg) {
        sendDownload("download_fail_error", resId, setId, link, msg, false);
    }

    public void setDownloadFailSwitchUrl(int resId, String setId, String link, String msg) {
        sendDownload("download_fail_switch_url", resId, setId, link, msg, false);
    }

    public void setDownloadSuccessNoneUnzip(int resId, String setId, String link) {
        sendDownload("download_success_none_unzip", resId, setId, link, "", true);
    }

    public void setDownloadZipSuccess(int resId, String setId, String link) {
        sendDownload("download_unzip_success", resId, setId, link, "", true);
    }

    public void setDownloadZipOnZipException(int resId, String setId, String link, String msg) {
        sendDownload("download_unzip_zip_exception", resId, setId, link, msg, false);
    }

    public void setDownloadZipOnException(int resId, String setId, String link) {
        sendDownload("download_unzip_exception", resId, setId, link, "", false);
    }

    private void sendDownload(String type, int resId, String setId, String link, String msg, boolean isSuccess) {
        // Puts res_id, set_id, status, type, link and log in that order. An empty msg still sends
        // log as an empty string; for example, download_start with link L sends status 1 and log
        // "".
        setResIdAndSetId("" + resId, setId, isSuccess).setType(type).setDownloadLinkType(link).setLog(msg).sendReport();
    }
}
