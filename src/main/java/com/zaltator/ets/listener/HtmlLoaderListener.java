package com.zaltator.ets.listener;

import android.view.View;

import com.zaltator.ets.model.bean.ChildPaperItemBean;

import java.io.File;

/**
 * 加载图片的html页面
 */

public interface HtmlLoaderListener {

    /**
     * htmlfile 加载完成后，刷新界面
     *
     * @param htmlFile
     * @param viewFromHolder
     */
    void loaderFinshed(File htmlFile, View viewFromHolder, ChildPaperItemBean childPaperItemBean,
                       int subPosition);
}
