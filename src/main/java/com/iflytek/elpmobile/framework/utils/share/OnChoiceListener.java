package com.iflytek.elpmobile.framework.utils.share;

/**
 * Told when the user has picked where to share: before the share starts (the parameters may
 * still be changed) and after it has been handed over.
 */
public interface OnChoiceListener {

    void beforeChoice(UmengShareHelpler.ShareType shareType, ShareParams shareData);

    void afterChoice(UmengShareHelpler.ShareType shareType, ShareParams shareData);
}
