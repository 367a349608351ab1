/*
 * Keeps a registry of plugin rules keyed by plugin id, plus a list of activators, in a lazily
 * created shared instance. Product requests come in as a product tag, or as JSON holding
 * productTag and productParams. ProductTag maps the tag to a plugin id, and the request goes to
 * the registered rules to start a product, build a tab fragment or build a home header view. Both
 * registrations keep the first entry, so plugins must be added before lookups can find them.
 * exitApp calls destroy on every registered activator.
 */
package com.iflytek.elpmobile.framework.plugactivator;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.plugmediator.marster.IMasterPlugRules;
import com.iflytek.elpmobile.framework.plugmediator.pocket.IPocketPlugRules;
import com.iflytek.elpmobile.framework.ui.homeview.HomeHeaderBaseView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 ：管理各模块插件。
 */
public class PlugManager {

    /**
     * Plugin id to rules, with ids taken from the IPlugRules constants that ProductTag references.
     */
    private final SparseArray<IPlugRules> mPlugArrays = new SparseArray<IPlugRules>();
    /**
     * Activators in registration order, walked by exitApp.
     */
    private final List<IPlugActivator> mIPlugActivatorArrays = new ArrayList<IPlugActivator>();

    private static volatile PlugManager sInstance;

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads.
     */
    public static PlugManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new PlugManager();
                }
            }
        }
        return sInstance;
    }

    public void addIPlugActivator(IPlugActivator iPlugActivator) {
        // indexOf compares with equals, so an activator equal to one already registered is
        // skipped.
        if (mIPlugActivatorArrays.indexOf(iPlugActivator) < 0) {
            mIPlugActivatorArrays.add(iPlugActivator);
        }
    }

    public void exitApp() {
        for (IPlugActivator iPlugActivator : mIPlugActivatorArrays) {
            iPlugActivator.destroy();
        }
    }

    public void addPlugRules(int _pulgID, IPlugRules _mPlugRules) {
        // 不存在才添加
        if (mPlugArrays.indexOfKey(_pulgID) < 0) {
            // A later registration for the same id is ignored, even when the first one stored
            // null.
            mPlugArrays.put(_pulgID, _mPlugRules);
        }
    }

    /**
     * 获取基础接口实例
     */
    public IMasterPlugRules getIMasterPlugRules() {
        // Returns null when nothing is registered under MASTER_ID; a rule not implementing
        // IMasterPlugRules throws ClassCastException.
        return (IMasterPlugRules) (PlugManager.getInstance().getPlugRules(IPlugRules.MASTER_ID));
    }

    /**
     * 获取口袋私塾接口实例
     */
    public IPocketPlugRules getIPocketPlugRules() {
        return (IPocketPlugRules) (PlugManager.getInstance().getPlugRules(IPlugRules.POCKET_ID));
    }

    public IPlugRules getPlugRules(int _pulgID) {
        return mPlugArrays.get(_pulgID);
    }

    /**
     * cls is never checked and the cast is unchecked, so a wrong type fails as ClassCastException
     * where the caller assigns the result.
     */
    public <T> T getPlugRulesByType(int _pulgID, Class<T> cls) {
        IPlugRules mIPlugRules = mPlugArrays.get(_pulgID);
        if (mIPlugRules == null)
            return null;
        return (T) mIPlugRules;
    }

    /**
     * 尝试打开对应产品
     *
     * @return true:成功，false:失败
     */
    public boolean startAppWithOtherInfo(Context context, String productDetail, String lickTag) {
        boolean result = false;
        try {
            if (productDetail == null)
                productDetail = "";
            // A null or empty detail becomes "", which makes the JSONObject constructor throw
            // JSONException, so the result is false.
            JSONObject jObj = new JSONObject(productDetail);
            if (jObj == null) {
                result = false;
            } else {
                // optString yields "" for a missing key, which matches no tag value and leaves the
                // result false.
                String productTag = jObj.optString("productTag");
                String productIDStr = jObj.optString("productParams");

                ProductTag[] values = ProductTag.values();
                for (ProductTag productTagEnum : values) {
                    if (productTagEnum.getValue().equals(productTag)) {
                        IPlugRules mPlugRules = getPlugRules(productTagEnum.getPlugId());
                        if (mPlugRules != null) {
                            result = true;
                            if (mPlugRules instanceof IMutilPlugRules) {
                                IMutilPlugRules pulgRules = (IMutilPlugRules) mPlugRules;
                                pulgRules.startApp(context, productTag, productIDStr, lickTag);
                            } else {
                                mPlugRules.startApp(context, productTag, productIDStr);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
     }


    /**
     * 尝试打开对应产品
     *
     * @return true:成功，false:失败
     */
    public boolean startApp(Context context, String productDetail) {
        boolean result = false;
        if (productDetail == null)
            productDetail = "";
        try {
            JSONObject jObj = new JSONObject(productDetail);
            if (jObj == null) {
                result = false;
            } else {
                String productTag = jObj.optString("productTag");
                String productIDStr = jObj.optString("productParams");
                result = PlugManager.getInstance().startApp(context, productTag, productIDStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 尝试打开对应产品
     *
     * @return true:成功，false:失败
     */
    public boolean startApp(Context context, String productTag, String productIDStr) {
        boolean result = false;
        // A null productTag matches nothing, because equals(null) is false.
        if (productIDStr == null)
            productIDStr = "";
        ProductTag[] values = ProductTag.values();
        for (ProductTag productTagEnum : values) {//range产品枚举
            // There is no break, so every plugin registered for a matching tag is started, and any
            // one of them makes the result true.
            if (productTagEnum.getValue().equals(productTag)) {
                IPlugRules mPlugRules = getPlugRules(productTagEnum.getPlugId());
                if (mPlugRules != null) {
                    result = true;
                    mPlugRules.startApp(context, productTag, productIDStr);
                }
            }
        }
        return result;
    }

    /**
     * 获取Tab子项Fragment
     *
     * @param productTag    产品
     * @param productIDStr  产品ID
     * @param pageStackName 页面名称
     */
    public Fragment getMainTabFragment(Context context, String productTag, String productIDStr, String pageStackName) {
        Fragment fragment = null;
        if (productIDStr == null)
            productIDStr = "";
        ProductTag[] values = ProductTag.values();
        for (ProductTag productTagEnum : values) {
            if (productTagEnum.getValue().equals(productTag)) {
                IPlugRules mPlugRules = getPlugRules(productTagEnum.getPlugId());
                if (mPlugRules != null) {
                    fragment = mPlugRules.getMainTabFragment(context, productTag, productIDStr, pageStackName);
                }
                // Stops at the first non-null fragment; for "zxb", ZXB is checked before ZZXX, so
                // the STUDY_ID plugin is asked only when the PAPER_ID plugin is missing or returns
                // null.
                if (fragment != null) {
                    break;
                }
            }
        }
        return fragment;
    }

    public HomeHeaderBaseView getHomeView(Context context, String productTag, String productIDStr) {
        HomeHeaderBaseView view = null;
        if (productIDStr == null)
            productIDStr = "";
        ProductTag[] values = ProductTag.values();
        for (ProductTag productTagEnum : values) {
            // Same first-non-null rule as getMainTabFragment, applied to home header views.
            if (productTagEnum.getValue().equals(productTag)) {
                IPlugRules mPlugRules = getPlugRules(productTagEnum.getPlugId());
                if (mPlugRules != null) {
                    view = mPlugRules.getHomeView(context, productTag, productIDStr);
                }
                if (view != null) {
                    break;
                }
            }
        }
        return view;
    }

    private IPlugRules getPulg(String productTag) {
        ProductTag[] values = ProductTag.values();
        for (ProductTag productTagEnum : values) {
            // Returns on the first matching tag, so "zxb" resolves to the PAPER_ID rules and never
            // to STUDY_ID.
            if (productTagEnum.getValue().equals(productTag)) {
                return getPlugRules(productTagEnum.getPlugId());
            }
        }
        return null;
    }

}
