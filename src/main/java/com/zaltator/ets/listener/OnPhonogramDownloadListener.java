package com.zaltator.ets.listener;

import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.request.resource.SetMockBean;

public class OnPhonogramDownloadListener {

    /**
     * Called only after download and unzip succeed, and only if the dialog wasn't cancelled first.
     */
    public void onSuccess(SetMockBean mSetMockBean){

    }

    /**
     * The same for a download started with a card bean (MockExamItemCardBean).
     */
    public void onSuccess(MockExamItemCardBean cardBean) {

    }
}
