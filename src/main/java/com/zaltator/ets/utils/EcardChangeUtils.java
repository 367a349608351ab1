/*
 * Both public entry points run the same two-step chain and differ only in whether an unmatched id
 * falls back to a default card. Each step is an asynchronous POST whose callback starts the next
 * step. Every callback path ends in a single loadFail or loadSuccess call on the listener. The
 * listener is used without a null check. The instance keeps no state between loads.
 */
package com.zaltator.ets.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.cache.EcardCacheData;
import com.zaltator.ets.listener.OnLoadEcardListener;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.model.event.EcardChangeSuccessEvent;
import com.zaltator.ets.model.event.EcardDataScuccessEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.ResourceHomeRequest;
import com.zaltator.ets.request.resource.ResourceHomeRes;
import com.zaltator.ets.request.resource.ResourceListRequest;
import com.zaltator.ets.request.resource.ResourceListRes;
import com.zaltator.ets.ui.main.EtsApplication;

import de.greenrobot.event.EventBus;

/**
 * Loads a card: the user's card list (ResourceListRequest), then the learn tab's home data of the
 * chosen card (ResourceHomeRequest). The chosen card becomes the current one (EtsUtils), the list
 * is kept in the temp cache ("ResourceListRes0" + phone) and the home data in EcardCacheData.
 * Posts EcardDataScuccessEvent after a load, and EcardChangeSuccessEvent when the current card
 * changed.
 */
public class EcardChangeUtils {

    private static final String LOG_TAG = "EcardChangeUtils";

    private static EcardChangeUtils instance;

    /**
     * Created on first call; the class has no instance fields, so any instance behaves the same.
     */
    public static EcardChangeUtils getInstance() {
        if (instance == null) {
            instance = new EcardChangeUtils();
        }
        return instance;
    }

    /**
     * Loads the card ecardId, or a default card when the user has no card of that id (the first
     * one usable on the phone).
     */
    public void loadEcardFlush(Context context, String ecardId, OnLoadEcardListener listener) {
        loadEcard(context, ecardId, true, listener);
    }

    /**
     * Loads the card named by a message; fails when the user has no card of that id.
     */
    public void loadEcardFormMsg(Context context, String ecardId, OnLoadEcardListener listener) {
        loadEcard(context, ecardId, false, listener);
    }

    private void loadEcard(final Context context, final String ecardId, final boolean orDefault,
                           final OnLoadEcardListener listener) {
        FileLogUtils.i(LOG_TAG, "loadEcard ecardId = " + ecardId + ", orDefault = " + orDefault);
        ResourceListRequest request = new ResourceListRequest(context);
        request.setUiDataListener(new UIDataListener<ResourceListRes>() {
            @Override
            public void onSuccess(ResourceListRes listRes) {
                // The list is cached before a card is picked, so EtsUtils.getIsAddRes and
                // getCachedEcard see the fresh list even when no card matches.
                ETSCache.getTempCache().put("ResourceListRes0" + EtsApplication.userLoginInfo.getPhone(),
                        JsonUtils.toJson(listRes));
                StudyResourceBean card = findCard(listRes, ecardId, orDefault);
                // No match, or no default, ends the load with EC_170005, and the home data is
                // never requested.
                if (card == null) {
                    FileLogUtils.i(LOG_TAG, "loadEcard no card, size = " + listRes.getData().size());
                    listener.loadFail(ErrorUtils.EC_170005, context.getString(R.string.str_err_no_ecard));
                } else {
                    loadHome(context, card, listRes, listener);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                FileLogUtils.i(LOG_TAG, "loadEcard list error " + errorCode + " " + errorMessage);
                // A failed list request ends the load without touching the cache or the current
                // card.
                listener.loadFail(errorCode, errorMessage);
            }
        });
        request.sendPostRequest();
    }

    private StudyResourceBean findCard(ResourceListRes listRes, String ecardId, boolean orDefault) {
        StudyResourceBean firstMobile = null;
        // An exact id match returns at once, even after a mobile card was seen. Otherwise the
        // first card with mobile support is kept as the default. Example: for the list [A without
        // mobile, B with mobile, C] and ecardId "C", the result is C. With an unknown or empty id,
        // the result is B when orDefault is set and null otherwise. An empty id never matches.
        for (StudyResourceBean bean : listRes.getData()) {
            if (!TextUtils.isEmpty(ecardId) && ecardId.equals(bean.getId())) {
                return bean;
            }
            if (firstMobile == null && bean.isMobile_support()) {
                firstMobile = bean;
            }
        }
        return orDefault ? firstMobile : null;
    }

    private void loadHome(Context context, final StudyResourceBean card, final ResourceListRes listRes,
                          final OnLoadEcardListener listener) {
        final int resId = card.getmResId();
        ResourceHomeRequest request = new ResourceHomeRequest(context);
        request.setResource_id(resId);
        request.setUiDataListener(new UIDataListener<ResourceHomeRes>() {
            @Override
            public void onSuccess(ResourceHomeRes homeRes) {
                // Compared before setEcardBeanInfo overwrites the stored id; if computed
                // afterwards it would always be false, and EcardChangeSuccessEvent would never be
                // posted.
                boolean changed = !TextUtils.equals(card.getId(), EtsUtils.getResEcardId());
                FileLogUtils.i(LOG_TAG, "loadHome success resId = " + resId + ", changed = " + changed);
                // The card is saved and its home data cached before the listener and events run,
                // so their handlers already read the new current card and find its home data in
                // EcardCacheData.
                EtsUtils.setEcardBeanInfo(card);
                EcardCacheData.getInstance().putLocalHomeRes(resId, homeRes);
                listener.loadSuccess(resId, homeRes, listRes);
                EventBus.getDefault().post(new EcardDataScuccessEvent());
                if (changed) {
                    EventBus.getDefault().post(new EcardChangeSuccessEvent());
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                FileLogUtils.i(LOG_TAG, "loadHome error " + errorCode + " " + errorMessage);
                // A failed home request leaves the previous current card and its cached home data
                // unchanged.
                listener.loadFail(errorCode, errorMessage);
            }
        });
        request.sendPostRequest();
    }
}
