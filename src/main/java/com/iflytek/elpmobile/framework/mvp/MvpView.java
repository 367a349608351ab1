package com.iflytek.elpmobile.framework.mvp;

/**
 *
 * 功    能：M-V-P框架V层接口
 **/
public interface MvpView {

}
