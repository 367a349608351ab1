package com.iflytek.elpmobile.framework.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseFragment;
import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;

/**
 * Fragment base, the counterpart of BaseFragmentActivity: forwards the lifecycle to the
 * IBaseFragment hooks and owns one loading dialog, whose dismissal by the user cancels the
 * pending network requests.
 */
public abstract class BaseFragment extends Fragment implements IBaseFragment,
        LoadingDialog.DialogDismissListener {

    protected Context mContext;

    protected LoadingDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setListener(this);
        onFragmentCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateFragmentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        onFragmentDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mLoadingDialog.dismissDialog();
        onFragmentDestroy();
        super.onDestroy();
    }

    /** Message hook of a fragment; subclasses (PocketMainTabFragment) override it. */
    public void onMessageMsg(Message msg) {
    }

    @Override
    public void onDismiss(int reason) {
        // As in the base activities: only a timeout or back dismissal cancels the requests.
        if (reason == LoadingDialog.REASON_TIMEOUT || reason == LoadingDialog.REASON_BACK) {
            AppManager.getInstance().getNetWorkManager().cancelAllRequests(reason);
        }
    }
}
