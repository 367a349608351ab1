/*
 * Connects TestMvpModel to the view. requestData2 shows loading and starts the model request. The
 * model's success or failure callback hides loading and shows a fixed message. View calls go
 * through isViewAttached checks, or through ifViewAttached on failure, so they are skipped when no
 * view is attached.
 */
package com.iflytek.elpmobile.pocket.ui.mvp.test;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iflytek.elpmobile.framework.mvp.MvpBasePresenter;

public class TestMvpPresenterImpl extends TestMvpContract.TestMvpPresenterBase implements TestMvpModel.OnTestMvpModelListener{

    private TestMvpModel model;

    public TestMvpPresenterImpl() {
        // The model keeps this presenter as its listener, so every request started here reports
        // back to this instance.
        model = new TestMvpModel(this);
    }

    @Override
    public void requestData2(Context context, String key) {
        showLoading();
        // The request is sent only while a view is attached. Otherwise no result arrives, so no
        // hideLoading follows.
        if(isViewAttached()) {

            model.requestData(context, key);
        }
    }

    @Override
    public void cancelRequest2(Context context) {

    }

    private void showLoading() {

        if(isViewAttached()) {

            getView().showLoading();
        }
    }

    private void hideLoading() {

        if (isViewAttached()) {
            getView().hideLoading();
        }

    }

    @Override
    public void onRequestDataSuccess(String data) {
        hideLoading();

        if (isViewAttached()) {

            // Shows the literal success text; the data argument from the model is not passed on.
            getView().showData("获取数据成功");
        }
    }

    @Override
    public void onRequestDataFailure(final int errCode, final String errMsg) {
        hideLoading();
        // The view arrives as an Object and is cast to TestMvpView before showError. The code and
        // message are fixed values, not errCode and errMsg.
        ifViewAttached(new MvpBasePresenter.ViewAction() {
            @Override
            public void run(@NonNull Object view) {

                showFailure((TestMvpContract.TestMvpView)view);
            }

            public void showFailure(@NonNull TestMvpContract.TestMvpView view) {

                view.showError(-1, "获取数据失败");
            }
        });
    }
}
