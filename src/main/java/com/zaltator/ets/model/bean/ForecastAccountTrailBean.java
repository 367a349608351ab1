/*
 * Response model for an account's forecast, extending BaseRespone with a list of ForecastDataBean
 * rows and a ForecastExtBean of settings. getOpenType turns the ext bit flags into one-character
 * module labels and pads the list to at least three. toString prints only the first data row
 * together with ext.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号预览信息
 */
public class ForecastAccountTrailBean extends BaseRespone implements Serializable {

    private List<ForecastDataBean> data;
    private ForecastExtBean ext;

    /**
     * The new empty list is stored, so later calls return the same instance.
     */
    public List<ForecastDataBean> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<ForecastDataBean> data) {
        this.data = data;
    }

    public ForecastExtBean getExt() {
        return ext;
    }

    public void setExt(ForecastExtBean ext) {
        this.ext = ext;
    }

    public List<String> getOpenType() {
        // Labels are added in the order listen, read, speak, view, write, which differs from the
        // bit order in ForecastExtBean.
        List<String> openType = new ArrayList<>();
        if (ext != null) {
            if (ext.isOpenListen()) {
                openType.add("听");
            }
            if (ext.isOpenRead()) {
                openType.add("读");
            }
            if (ext.isOpenSpeak()) {
                openType.add("说");
            }
            if (ext.isOpenView()) {
                openType.add("看");
            }
            if (ext.isOpenWrite()) {
                openType.add("写");
            }
        } else {
            // With no ext, the three defaults are used and the padding below adds nothing.
            openType.add("听");
            openType.add("读");
            openType.add("说");
        }
        // Pads to at least three labels, adding whichever of "听", "读", "说" is missing, in that
        // order. For open_type 8 only "写" is set, so "听" and "读" are added and the list stops at
        // three before "说". For open_type 0 all three are added. A list already at three or more
        // is returned unchanged.
        if (openType.size() < 3 && !openType.contains("听")) {
            openType.add("听");
        }
        if (openType.size() < 3 && !openType.contains("读")) {
            openType.add("读");
        }
        if (openType.size() < 3 && !openType.contains("说")) {
            openType.add("说");
        }
        return openType;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("ForecastAccountTrailBean");
        stringBuffer.append("\r\n*********************************");
        stringBuffer.append("\r\n");
        // Only the first row is printed, even when data holds several.
        if (data != null && data.size() > 0) {
            stringBuffer.append(data.get(0).toString());
        }else{
            stringBuffer.append("data == null");
        }
        stringBuffer.append("\r\n");
        if (ext != null) {
            stringBuffer.append(ext.toString());
        } else {
            stringBuffer.append("ext == null");
        }
        stringBuffer.append("\r\n*********************************");
        return stringBuffer.toString();
    }
}
