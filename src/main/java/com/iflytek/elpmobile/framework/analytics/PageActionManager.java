/*
 * Reports page resume and pause events to the analytics log client, and keeps a lookup from
 * activity class to page id. A lazily created singleton registers an activity lifecycle listener
 * on the application when it is built. On each resume or pause of an activity implementing
 * IPageActionListener with a non-empty page id, it reports a parameter map under rq_page_action.
 * Events are reported only after getInstance has been called once, since that call is what
 * registers the listener.
 */
package com.iflytek.elpmobile.framework.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.core.AppManager;

import java.util.HashMap;
import java.util.Map;

public final class PageActionManager {

	/**
	 * Keyed by the activity's simple class name, so activities with equal simple names in
	 * different packages share one entry, and the later addPage overwrites it.
	 */
	private static final Map<String, String> sPageMap = new HashMap<String, String>();
	private static final Map<String, String> sPageUrl = new HashMap<String, String>();
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile PageActionManager instance;
	
	private PageActionManager(){
		new LifecycleCallbacks(AppManager.getInstance().getApplication());
	}
	
	public static PageActionManager getInstance(){
		if (instance == null) {
			synchronized (PageActionManager.class) {
				if (instance == null) {
					instance = new PageActionManager();
				}
			}
		}
		return instance;
	}
	
	public void addPage(Activity act, String actId){
		if (act != null && !TextUtils.isEmpty(actId)) {
			String actName = act.getClass().getSimpleName();
			sPageMap.put(actName, actId);
		}
	}
	
	/**
	 * Returns an empty string for a null activity, but null for an activity whose class was never
	 * passed to addPage, because HashMap.get finds no key.
	 */
	public String getPageActionName(Activity act){
		String actionName = "";
		if (act != null) {
			String actName = act.getClass().getSimpleName();
			actionName = sPageMap.get(actName);
		}
		return actionName;
	}
	
	private static class LifecycleCallbacks implements
			Application.ActivityLifecycleCallbacks {

		LifecycleCallbacks(Application app) {
			app.registerActivityLifecycleCallbacks(this);
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {
			String actionName = "";
			Map<String, String> otherInfo = null;
			if (activity instanceof IPageActionListener) {
				actionName = ((IPageActionListener) activity).getPageID();
				otherInfo = ((IPageActionListener) activity).getOtherInfo();
			}
			if (!TextUtils.isEmpty(actionName)) {
				PageActionManager.getInstance().addPageResume(actionName, otherInfo);
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			String actionName = "";
			Map<String, String> otherInfo = null;
			if (activity instanceof IPageActionListener) {
				actionName = ((IPageActionListener) activity).getPageID();
				otherInfo = ((IPageActionListener) activity).getOtherInfo();
			}
			if (!TextUtils.isEmpty(actionName)) {
				PageActionManager.getInstance().addPagePause(actionName, otherInfo);
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}
	}
	
	private void addPageResume(String actionName, Map<String, String> otherInfo) {
		Map<String, String> otherInfo1 = new HashMap<String, String>();
		otherInfo1.put("pageName", actionName);
		if (otherInfo != null) {
			// Entries from otherInfo are added after pageName, so a caller key named pageName
			// replaces the page id. For example, page home with otherInfo {pageName=x, k=v}
			// reports {pageName=x, k=v}.
			otherInfo1.putAll(otherInfo);
		}
		LogInfoClient.getInstance().report("rq_page_action",
				LogModule.CODE1001, otherInfo1);
	}
	
	private void addPagePause(String actionName, Map<String, String> otherInfo) {
		Map<String, String> otherInfo1 = new HashMap<String, String>();
		otherInfo1.put("pageName", actionName);
		if (otherInfo != null) {
			otherInfo1.putAll(otherInfo);
		}
		LogInfoClient.getInstance().report("rq_page_action",
				LogModule.CODE1002, otherInfo1);
	}

}
