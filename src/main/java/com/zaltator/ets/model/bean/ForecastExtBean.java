/*
 * Settings that come with a forecast: an open_type bit mask, the full score, a type code and a
 * rank threshold. Each isOpen method tests one bit of the mask. getOpenStr shows the mask in
 * binary along with all five flags, for use by toString.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;

public class ForecastExtBean implements Serializable {
    /**本模考开启的模块, 按位标记*/
    private int open_type;
    /**试卷的满分*/
    private float total_point;
    /**模考类型*/
    private int type;
    /**
     * Only stored, returned and printed here.
     */
    private float rank_threshold;

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public float getTotal_point() {
        return total_point;
    }

    public void setTotal_point(float total_point) {
        this.total_point = total_point;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getRank_threshold() {
        return rank_threshold;
    }

    public void setRank_threshold(float rank_threshold) {
        this.rank_threshold = rank_threshold;
    }

    /**
     * 是否开启听力
     */
    public boolean isOpenListen(){
        // Bit values are listen 1, speak 2, read 4, write 8 and view 16. Each test masks one bit
        // and compares the result with that bit, so other bits, including any above 16, have no
        // effect. For open_type 5 (binary 101) listen and read are on, and speak, write and view
        // are off.
        int openListen = open_type & 1;
        return openListen == 1;
    }

    /**
     * 是否开启说
     */
    public boolean isOpenSpeak(){
        int openSpeak = open_type & 2;
        return openSpeak == 2;
    }

    /**
     * 是否开启阅读
     */
    public boolean isOpenRead(){
        int openRead = open_type & 4;
        return openRead == 4;
    }

    /**
     * 是否开启写作
     */
    public boolean isOpenWrite(){
        int openWrite = open_type & 8;
        return openWrite == 8;
    }

    /**
     * 是否开启看
     */
    public boolean isOpenView(){
        int openView = open_type & 16;
        return openView == 16;
    }

    @Override
    public String toString() {
        return "ForecastExtBean{" +
                "open_type=" + open_type +
                ", total_point=" + total_point +
                ", type=" + type +
                ", rank_threshold=" + rank_threshold +
                ", openStr = " + getOpenStr()+
                '}';
    }

    public String getOpenStr(){
        StringBuffer openStr = new StringBuffer("[");
        try {
            // Integer.toBinaryString drops leading zeros, so 5 prints "101"; a negative mask
            // prints all 32 bits.
            openStr.append("openBinary = " + Integer.toBinaryString(open_type));
            openStr.append(", isOpenListen = " + isOpenListen());
            openStr.append(", isOpenSpeak = " + isOpenSpeak());
            openStr.append(", isOpenRead = " + isOpenRead());
            openStr.append(", isOpenWrite = " + isOpenWrite());
            openStr.append(", isOpenView = " + isOpenView());
        }catch (Exception e){

        }
        // Appended after the try block, so the closing bracket is present whatever happened inside
        // it.
        openStr.append("]");
        return openStr.toString();
    }
}
