/*
 * Requests the popular-pocket payload, parses it into a HomeCourseInfo, builds one of three
 * PocketBaseView layouts from its type, and hands the result to the registered listener.
 * handleDispatch starts the request. The listener gets the view, or null when the request fails,
 * the body is empty or not a string, or parsing fails. If no listener is set when the response
 * arrives, nothing is delivered.
 */
package com.iflytek.elpmobile.pocket.ui.view.homeview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.model.HomeCourseInfo;

public class PageDispatcher {

    public interface IDispatchListener{
        public void onTargetPage(View target);
    }

    /**
     * Read when the response arrives, not when the request is made, so a listener set or cleared
     * in between decides who gets the result.
     */
    private IDispatchListener mDispatchListener;

    public void setmDispatchListener(IDispatchListener mDispatchListener) {
        this.mDispatchListener = mDispatchListener;
    }

    public void handleDispatch(Context context){
        getPopularPocket(context);
    }

    private void getPopularPocket(final Context context){
        ManagerRegistry.getInstance().getNetworkManager().requestPopularPocket(context, new ResponseHandler.CommanHandler() {
            @Override
            public void onFailed(int reason, String errorMsg) {
                if(mDispatchListener != null) {
                    mDispatchListener.onTargetPage(null);
                }
            }

            @Override
            public void onSuccess(Object object) {
                // Stays null on every path that builds no view, so the listener is still called,
                // with null.
                PocketBaseView mNowView = null;
                if(mDispatchListener != null) {
                    if (object instanceof String && !TextUtils.isEmpty((String) object)) {
                        String result = (String) object;
                        try {
                            HomeCourseInfo popularView = HomeCourseInfo.getHomeCourseInfoResultFormJson(result);
                            if (popularView != null) {
                                // Type 0 gives layout A, 1 gives B, and 2 gives C; any other
                                // value, such as 3 or -1, also falls back to A.
                                switch (popularView.type) {
                                    case 0:
                                        mNowView = new PopularPocketViewA(context, popularView);
                                        break;
                                    case 1:
                                        mNowView = new PopularPocketViewB(context, popularView);
                                        break;
                                    case 2:
                                        mNowView = new PopularPocketViewC(context, popularView);
                                        break;
                                    default:
                                        mNowView = new PopularPocketViewA(context, popularView);
                                        break;
                                }
                            }
                        } catch (Exception ex) {
                            // An exception from parsing or from a view constructor is only logged,
                            // and mNowView stays null. The appended empty string turns a null
                            // message into the text "null".
                            Logger.d("Fly", ex.getMessage() + "");
                        }
                    }
                    mDispatchListener.onTargetPage(mNowView);
                }
            }
        });
    }

}
