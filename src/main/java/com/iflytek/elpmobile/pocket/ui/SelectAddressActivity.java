/*
 * Walks the user down a province, city and district list shown in one ListView, then sends the
 * chosen region to the address screens and closes. Each level's list is read first from
 * DataCache2, under "province_info" for provinces and under the parent area code for lower levels,
 * and comes from NetworkManager only when the cache has nothing; fetched JSON is written back to
 * the cache. currentLevel records which list is on screen and decides what a click, a back press
 * or a network reply does, while deliveryInfo gathers the names and ids chosen so far. Selection
 * ends on picking Hong Kong, Taiwan or Macau, on a city with no districts, or on picking a
 * district.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.HeadView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.manager.NetworkManager;
import com.iflytek.elpmobile.pocket.ui.adapter.AreaInfoListAdapter;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.edit.address.MyAddressEditActivity;
import com.iflytek.elpmobile.pocket.ui.model.AreaInfo;
import com.iflytek.elpmobile.pocket.ui.model.DeliveryInfo;
import com.iflytek.elpmobile.pocket.ui.utils.DataCache2;

import java.util.ArrayList;
import java.util.List;

/**
 * The result is not returned through setResult; notifyAddressSelected sends it as a message before
 * finish().
 */
public class SelectAddressActivity extends BaseLoadingActivity {

    /**
     * Compared with AreaInfo.getAreaCode at the province level; a match ends selection there, so
     * no city list is loaded for these codes.
     */
    public static final String HK_AREA_CODE = "810000";// 香港地区代码
    public static final String TW_AREA_CODE = "710000";// 台湾地区代码
    public static final String MO_AREA_CODE = "820000";// 澳门地区代码

    private HeadView headView;
    private ListView listView;
    //网络数据管理器
    private NetworkManager networkManager;
    // 省列表
    private ArrayList<AreaInfo> provinces;
    // 市列表
    private ArrayList<AreaInfo> cities;
    // 县列表
    private ArrayList<AreaInfo> districts;
    // 列表数据适配器
    private AreaInfoListAdapter adapter;
    // 省份名称
    private String provinceName;
    // 市级名称
    private String cityName;
    // 县级名称
    private String districtName;

    /**
     * Level of the list now in the adapter; null until a province list has been parsed, and
     * changed only after the new list has been given to the adapter.
     */
    private AreaLevel currentLevel;

    /**
     * Replaced with a fresh object each time a province is picked, so city and district ids from
     * an earlier path are not carried into the new one.
     */
    private DeliveryInfo deliveryInfo;

    /**
     * Time in milliseconds of the last accepted list click; clicks within 1000 ms of it are
     * dropped, so a double tap cannot advance two levels or start two requests.
     */
    private long lastClickTime = 0;

    // 最近一次请求的区域编号
    private String pendingAreaCode;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pocket_activity_select_address);

        // Set before any click so deliveryInfo is non-null even if a message is sent before a
        // province is chosen.
        deliveryInfo = new DeliveryInfo();

        initViews();

        //检查本地是否有已保存的省份地址信息，如有，直接进行加载，无需再去访问接口
        String provinceJson = DataCache2.get("province_info");
        // A cached province list is parsed synchronously, so no loading page is shown on this
        // path.
        if (!TextUtils.isEmpty(provinceJson)) {
            try {
                Gson gson = new Gson();
                provinces = gson.fromJson(provinceJson, new TypeToken<List<AreaInfo>>() {}.getType());
                adapter = new AreaInfoListAdapter(this, provinces);
                listView.setAdapter(adapter);
                listView.setSelection(0);
                currentLevel = AreaLevel.PROVINCE;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Both callbacks of loadProvinces stop this loading page, on success and on failure.
            showPageLoading();
            loadProvinces();
        }

    }


    private void initViews() {
        headView = (HeadView) findViewById(R.id.head_view);
        listView = (ListView) findViewById(R.id.lv_list);

        headView.setHeadTitle("选择地区");
        headView.setRightViewStatus(View.GONE);

        headView.setHeadListener(new HeadView.HeadListener() {
            @Override
            public void onLeftViewClick() {
                onBackPressed();
            }

            @Override
            public void onRightViewClick(View view, View view2) {

            }
        });


        //设置监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: taps at 0 ms and 600 ms give a difference of 600, not above 1000, so
                // the second tap does nothing; a tap at 1200 ms is accepted.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    if (currentLevel == AreaLevel.PROVINCE) {
                        //选择了省一级，则拉取市级数据
                        AreaInfo areaInfo = provinces.get(position);
                        deliveryInfo = new DeliveryInfo();
                        deliveryInfo.setProvinceName(areaInfo.getAreaName());
                        deliveryInfo.setProvinceId(areaInfo.getAreaId());
                        provinceName = areaInfo.getAreaName();

                        // For these three regions deliveryInfo holds only the province name and id
                        // when it is sent.
                        if (areaInfo.getAreaCode().equals(TW_AREA_CODE)
                                || areaInfo.getAreaCode().equals(HK_AREA_CODE)
                                || areaInfo.getAreaCode().equals(MO_AREA_CODE)) {
                            //选中港澳台地区时，直接返回给上级
                            notifyAddressSelected();
                            finish();
                        } else {
                            //在本地缓存中查找市级信息
                            loadCachedAreas(areaInfo.getAreaCode(), AreaLevel.CITY);
                        }

                    } else if (currentLevel == AreaLevel.CITY) {
                        //选择了市一级，则拉取区县数据
                        AreaInfo areaInfo = cities.get(position);
                        deliveryInfo.setCityId(areaInfo.getAreaId());
                        deliveryInfo.setCityName(areaInfo.getAreaName());
                        cityName = areaInfo.getAreaName();

                        //在本地缓存中查找区级信息
                        loadCachedAreas(areaInfo.getAreaCode(), AreaLevel.DISTRICT);

                    } else if (currentLevel == AreaLevel.DISTRICT) {
                        AreaInfo areaInfo = districts.get(position);
                        deliveryInfo.setDistrictName(areaInfo.getAreaName());
                        deliveryInfo.setDistrictId(areaInfo.getAreaId());

                        districtName = areaInfo.getAreaName();
                        String address = provinceName + " " + cityName + " " + districtName;
                        // After a province, a city and a district are picked, the message carries
                        // all three names and ids.
                        notifyAddressSelected();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Looks up the child list cached under the parent code; on a hit it swaps the adapter data and
     * moves currentLevel to the requested level, on a miss it calls fetchAreaList, whose reply
     * moves the level instead. A null or empty district list means the city has no districts, so
     * selection ends with province and city only.
     */
    private void loadCachedAreas(String code, AreaLevel level) {
        String addrJson = DataCache2.get(code);
        if (!TextUtils.isEmpty(addrJson)) {
            try {
                Gson gson = new Gson();
                if (level == AreaLevel.CITY) {
                    cities = gson.fromJson(addrJson, new TypeToken<List<AreaInfo>>() {
                    }.getType());
                    adapter.setData(cities);
                } else {
                    districts = gson.fromJson(addrJson, new TypeToken<List<AreaInfo>>() {
                    }.getType());
                    if (districts == null || districts.isEmpty()) {
                        notifyAddressSelected();
                        finish();
                        return;
                    }
                    adapter.setData(districts);
                }
                // The level moves only after the adapter holds the new list, so later clicks index
                // the list actually shown.
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                currentLevel = level;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // currentLevel still names the parent level here; fetchAreaList captures it to decide
            // how to apply the reply.
            fetchAreaList(code);
        }
    }

    /**
     * Builds one Message with what 20007 and deliveryInfo as obj, and passes that same instance,
     * addressed by class, to AddressActivity and to MyAddressEditActivity through the activity
     * manager.
     */
    private void notifyAddressSelected() {
        Message msg = new Message();
        msg.what = 20007;
        msg.obj = deliveryInfo;

        ManagerRegistry.getInstance().getActivityManager2().
                sendMessageByClass(AddressActivity.class, msg);
        ManagerRegistry.getInstance().getActivityManager2().
                sendMessageByClass(MyAddressEditActivity.class, msg);
    }

    /**
     * Goes up one level, reusing the list kept in provinces or cities with no cache read or
     * request; only when currentLevel is null or PROVINCE does the screen close.
     */
    @Override
    public void onBackPressed() {
        if (currentLevel == null) {
            super.onBackPressed();
        }
        if (currentLevel == AreaLevel.PROVINCE) {
            super.onBackPressed();
        } else if (currentLevel == AreaLevel.CITY) {
            adapter.setData(provinces);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
            currentLevel = AreaLevel.PROVINCE;
        } else if (currentLevel == AreaLevel.DISTRICT) {
            currentLevel = AreaLevel.CITY;
            adapter.setData(cities);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
        }
    }

    //加载省份列表
    private void loadProvinces() {
        // On success this builds the adapter that later levels reuse through setData, and caches
        // the raw JSON under "province_info" only after parsing has succeeded, so a reply that
        // fails to parse is never cached.
        networkManager = (NetworkManager) ManagerRegistry.getInstance().
                getManager((byte) 1);

        networkManager.getProvinces(this, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object newInstance) {
                stopPageLoading();
                Gson gson = new Gson();
                String provinceJson=(String)newInstance;
                try {
                    provinces = gson.fromJson(provinceJson, new TypeToken<List<AreaInfo>>() {}.getType());
                    adapter = new AreaInfoListAdapter(SelectAddressActivity.this, provinces);
                    listView.setAdapter(adapter);
                    listView.setSelection(0);

                    currentLevel = AreaLevel.PROVINCE;

                    DataCache2.put("province_info", provinceJson, 15552000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int errorID, String failureMsg) {
                stopPageLoading();
                // currentLevel stays null after a failure; onTryRefreshAgain calls loadProvinces
                // again.
                CustomToast.showToast(SelectAddressActivity.this, failureMsg, 1);            }
        });

    }

    //根据区域编号拉取下一级区域列表
    private void fetchAreaList(final String code) {
        // requestLevel and pendingAreaCode let a reply tell whether it is stale. Example: pick
        // city A, then press back before its districts arrive; currentLevel is now PROVINCE rather
        // than the captured CITY, so A's districts are only cached under A's code and the screen
        // is left alone. A newer request for another code also makes this reply stale.
        networkManager = (NetworkManager) ManagerRegistry.getInstance().
                getManager((byte) 1);
        final AreaLevel requestLevel = currentLevel;
        pendingAreaCode = code;
        showLocalLoading(null);
        networkManager.getAreas(this, code, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object newInstance) {
                stopLocalLoading();
                Gson gson = new Gson();
                String areaJson=(String)newInstance;
                try {
                    if (requestLevel != currentLevel || !code.equals(pendingAreaCode)) {
                        DataCache2.put(code, areaJson, 15552000);
                        return;
                    }
                    // Past the stale check currentLevel equals the level the request was made
                    // from, so PROVINCE means the reply holds cities and CITY means it holds
                    // districts.
                    if (currentLevel == AreaLevel.PROVINCE) {
                        cities = gson.fromJson(areaJson, new TypeToken<List<AreaInfo>>() {}.getType());
                        adapter.setData(cities);
                        currentLevel = AreaLevel.CITY;

                    } else if (currentLevel == AreaLevel.CITY) {
                        districts = gson.fromJson(areaJson, new TypeToken<List<AreaInfo>>() {}.getType());
                        if (districts != null && districts.size() > 0) {
                            adapter.setData(districts);
                            currentLevel = AreaLevel.DISTRICT;

                        } else {
                            String address = provinceName + " " + cityName;
                            // finish() does not return here, so the empty list is still cached
                            // below; the next time this city is picked, loadCachedAreas takes its
                            // empty-district branch without a request.
                            notifyAddressSelected();
                            finish();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    listView.setSelection(0);

                    // Written after the screen update, so a reply that fails to parse is never
                    // cached.
                    DataCache2.put(code, areaJson, 15552000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int errorID, String failureMsg) {
                stopLocalLoading();
                CustomToast.showToast(SelectAddressActivity.this, failureMsg, 1);
            }
        });
    }


    /**
     * Order of the drill-down: each accepted click moves one step down, each back press one step
     * up.
     */
    private enum AreaLevel {
        PROVINCE,
        CITY,
        DISTRICT
    }

    /**
     * Only the province request is retried here; failed city or district requests just show a
     * toast and can be started again by tapping the parent item.
     */
    @Override
    public void onTryRefreshAgain() {
        loadProvinces();
    }
}
