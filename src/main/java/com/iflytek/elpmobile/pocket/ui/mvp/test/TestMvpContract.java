/*
 * Groups the three roles of the MVP demo. ITestMvpModel issues and cancels a request. TestMvpView
 * declares the four display callbacks. TestMvpPresenterBase is an MvpBasePresenter tied to
 * TestMvpView, and its requestData2 and cancelRequest2 are what the activities call. The nested
 * types have no access modifier, so only this package can implement them.
 */
package com.iflytek.elpmobile.pocket.ui.mvp.test;

import android.content.Context;

import com.iflytek.elpmobile.framework.mvp.MvpBasePresenter;
import com.iflytek.elpmobile.framework.mvp.MvpView;

public class TestMvpContract {

    //定义Model 实现结构
    interface ITestMvpModel{

        //发送请求
        void requestData(Context context, String key);

        //取消请求
        void cancelRequest(Context context);
    }

    //定义View
    interface TestMvpView extends MvpView{

        //显示加载
        void showLoading();

        //显示数据
        void showData(String data);

        //显示错误信息
        void showError(int code, String errorInfo);

        //隐藏加载
        void hideLoading();
    }

    //定义Presenter
    abstract static class TestMvpPresenterBase extends MvpBasePresenter<TestMvpView>{
        public abstract void requestData2(Context context, String key);
        public abstract void cancelRequest2(Context context);
    }
}
