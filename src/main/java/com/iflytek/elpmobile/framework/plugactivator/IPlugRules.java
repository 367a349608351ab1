package com.iflytek.elpmobile.framework.plugactivator;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.iflytek.elpmobile.framework.ui.homeview.HomeHeaderBaseView;

public interface IPlugRules {
    /**
     * Plugin IDs keying PlugManager's registry. ProductTag maps product tags onto these, so each
     * value must stay unique.
     */
    int MASTER_ID = 1;
    int ASSIGNMENT_ID = 2;
    int STUDY_ID = 3;
    int PAPER_ID = 4;
    int POCKET_ID = 5;
    int TFB_ID = 6;
    int ZPG_ID = 7;

    /**
     * @param productTag  产品标识
     * @param productID   产品ID
     */
    HomeHeaderBaseView getHomeView(Context context, String productTag, String productID);

    /**
     * 获取Tab子项Fragment
     *
     * @param productTag    产品标识
     * @param productID     产品ID
     */
    Fragment getMainTabFragment(Context context, String productTag, String productID, String pageStackName);

    /**
     * @param productTag   产品标识
     * @param productID    产品ID
     */
    void startApp(Context context, String productTag, String productID);
}
