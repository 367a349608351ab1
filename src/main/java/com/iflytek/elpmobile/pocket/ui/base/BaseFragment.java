/*
 * Base fragment that registers with the MessageDispatcher singleton from onCreate until onDestroy.
 * Every framework lifecycle hook is left empty for subclasses to fill.
 */
package com.iflytek.elpmobile.pocket.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.elpmobile.framework.message.IMessageHandler;
import com.iflytek.elpmobile.pocket.manager.MessageDispatcher;

/**
 * fragment基类
 *
 * @ClassName: BaseFragment
 */
public class BaseFragment extends com.iflytek.elpmobile.framework.ui.base.BaseFragment implements
        IMessageHandler {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the attached context in the inherited mContext, which BaseLoadingFragment later
        // uses to cancel requests.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageDispatcher.getInstance().addHandler(this);
    }

    @Override
    public void onDestroy() {
        // Deregisters before super.onDestroy, so the dispatcher drops this fragment before
        // teardown continues.
        MessageDispatcher.getInstance().removeHandler(this);
        super.onDestroy();
    }

    @Override
    public boolean onMessage(Message message) {
        // Returns false by default. Subclasses override it to act on dispatched messages.
        return false;
    }

    @Override
    public void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public View onFragmentDestroyView() {
        return null;
    }

    @Override
    public void onFragmentDestroy() {

    }
}
