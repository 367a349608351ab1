/*
 * Declares a share action plus beforeShare and afterShare hooks, each given the share type and
 * parameters; only share also receives a callback.
 */
package com.iflytek.elpmobile.pocket.ui.independent.module.share;

import com.iflytek.elpmobile.framework.utils.share.ShareParams;
import com.iflytek.elpmobile.framework.utils.share.UmengShareHelpler;

public interface IShare {

    void share(UmengShareHelpler.ShareType shareType, ShareParams shareParams, UmengShareHelpler.ShareCallBack shareCallBack);

    void beforeShare(UmengShareHelpler.ShareType shareType, ShareParams shareParams);

    void afterShare(UmengShareHelpler.ShareType shareType, ShareParams shareParams);
}
