package com.zaltator.ets.request.point.pointbase;

import com.zaltator.ets.request.report.DataMarkReportRequest;

/**
 * Result of one speech scoring, given to PointHelper.PointListener. score is the overall score
 * (0-100); xml the local file holding the service's answer, xmlUrl where the same answer can be
 * fetched again; upload_file_* name the recording kept by the service, detail_file_* the result.
 * On an error only the request, the report and the error are set.
 */
public class PointResData {

    private final PointRequestBean pointRequestBean;
    private final DataMarkReportRequest dataMarkReportRequest;
    private String score;
    private String xml;
    private String xmlUrl;
    private String upload_file_id;
    private String upload_file_url;
    private String detail_file_id;
    private String detail_file_url;
    private String error;

    public PointResData(PointRequestBean pointRequestBean, DataMarkReportRequest dataMarkReportRequest) {
        this.pointRequestBean = pointRequestBean;
        this.dataMarkReportRequest = dataMarkReportRequest;
    }

    public PointRequestBean getPointRequestBean() {
        return pointRequestBean;
    }

    public DataMarkReportRequest getDataMarkReportRequest() {
        return dataMarkReportRequest;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public String getXmlUrl() {
        return xmlUrl;
    }

    public void setXmlUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }

    public String getUpload_file_id() {
        return upload_file_id;
    }

    public void setUpload_file_id(String upload_file_id) {
        this.upload_file_id = upload_file_id;
    }

    public String getUpload_file_url() {
        return upload_file_url;
    }

    public void setUpload_file_url(String upload_file_url) {
        this.upload_file_url = upload_file_url;
    }

    public String getDetail_file_id() {
        return detail_file_id;
    }

    public void setDetail_file_id(String detail_file_id) {
        this.detail_file_id = detail_file_id;
    }

    public String getDetail_file_url() {
        return detail_file_url;
    }

    public void setDetail_file_url(String detail_file_url) {
        this.detail_file_url = detail_file_url;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "PointResData{score='" + score + "', xml='" + xml + "', xmlUrl='" + xmlUrl
                + "', upload_file_id='" + upload_file_id + "', detail_file_id='" + detail_file_id
                + "', error='" + error + "', request=" + pointRequestBean + "}";
    }
}
