package com.zaltator.ets.listener;

/**
 * 自动播放的listenr
 */
public class OnAudioPlayStateChanageListener {
    // 资源准备
    public void onMediaPlayPrepared() {
    };

    /**
     * stop
     */
    public void onMediaPlayStop() {

    };

    /**
     * pause
     */
    public void onMediaPlayPause() {

    };
    /**
     * start
     */
    public void onMediaPlayStart() {

    };

    /**
     * continue start
     */
    public void onMediaPlayContinueStart() {

    }
    /**
     * 自动播放背景音乐出错
     */
    public void onMediaPlayError(int what, int extra) {

    };

    /**
     * 自动播放播放完成 可以用于播放一个播放另外一个列表播放
     */
    public void onCompleteListener() {
        
    };

}
