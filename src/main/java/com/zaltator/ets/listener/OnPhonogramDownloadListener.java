package com.zaltator.ets.listener;

import com.zaltator.ets.request.resource.SetMockBean;

public class OnPhonogramDownloadListener {

    /**
     * Called only after download and unzip succeed, and only if the dialog wasn't cancelled first.
     */
    public void onSuccess(SetMockBean mSetMockBean){

    }
}
