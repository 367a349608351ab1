/*
 * Keeps the current resource's content in memory as tab, composition and score lists. These are
 * rebuilt from one ResourceDetailRes that loadData fetches, or that is read back as JSON from
 * ETSCache under a key of the user's phone and resource id. handleResourceDetailRes is the shared
 * path: network data gets changed zip links parked as newLink and is saved, cached data may be
 * marked locked, and both end in updateCurrentResData. That method refills the lists under the
 * resourceList lock, which the tab lookups also take. Per-paper scores live in a soft-referenced
 * map mirrored to one ETSCache entry, falling back to the response's scores, and homework lists
 * are cached separately.
 */
package com.zaltator.ets.cache;

import android.content.Context;
import android.text.TextUtils;

import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.WorkBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.HomeworkListRes;
import com.zaltator.ets.request.point.AudioSyncMobileRes;
import com.zaltator.ets.request.resource.ResourceDetailRequest;
import com.zaltator.ets.request.resource.ResourceDetailRes;
import com.zaltator.ets.request.resource.ResourceDetailResCompositionDataBean;
import com.zaltator.ets.request.resource.ResourceDetailResCompositionScoreBean;
import com.zaltator.ets.request.resource.ResourceDetailResScoreBean;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceDataCache {

    private final static String LOG_TAG ="ResourceDataCache";
    /**
     * Tab type codes that the getXxxTabBean methods and isExistContent compare with
     * ResourceDataTabBean.getTab_type; getCompositionDetailBeanBySetId also writes
     * INTELLIGENT_COMPOSITION into a WorkBean as its work type.
     */
    public final static String PRACTICE_EXAM = "1";//专项练习
    public final static String SPECIAL_TRAINING ="3";//专项训练
    public final static String SYNC_PRATICE ="4"; //同步训练
    public final static String BOOK_SYNC="5";//课本同步
    public final static String PHONOGRAM_STUDY="6";//音标学习
    public final static String WORD_STUDY = "7";//单词专项训练
    public final static String INTELLIGENT_COMPOSITION ="8";//智能作文
    public final static String BOOK_REPEAT ="9";//句子跟读
    public final static String READWRITE_SYNC = "10"; //同步训练
    public final static String READWRITE_SIMULATION = "12";//限时模考




    /**
     * The single shared instance, built on the first getInstance call.
     */
    private static ResourceDataCache _instance = null;


    /**
     * Tabs of the exam items. Its monitor also guards the other three lists in
     * updateCurrentResData and the tab lookups, so they are not read while half rebuilt.
     */
    private List<ResourceDataTabBean> resourceList;
    /**
     * Scores that came with the last applied data; getPaperScore's last fallback and the filter in
     * getDonePaperPathList.
     */
    private List<ResourceDetailResScoreBean> resScoreBeans ;
    private List<ResourceDataCompositionColumnBean> compositionList ;
    /**
     * Refilled only when the data has compositions and a composition score list.
     */
    private List<ResourceDetailResCompositionScoreBean> compositionScoreBeans;
    /**
     * Maps paper id to its latest score; null until cacheScoreBean or a disk read in getPaperScore
     * fills it, and reset by clearScoreBeanList. Each change is also written to the
     * cache_Score_Bean_on_softmap entry, so a map dropped by the collector is read back from
     * there.
     */
    private SoftReference<Map<String,ResourceDetailResScoreBean>> mSoftCacheScoreBean = null; //！！可能已经存在的值

    // 如果不是第一次登录，直接就看newlink是否为空，来判断文件是否更新
    // 如果本地文件存在，但是newlink不为空，同样要做上面的处理：把newlink更新到zipurl，  并根据newlink删除本地文件
    private ResourceDetailRes _last_res_data;

    public static ResourceDataCache getInstance(){
        if(_instance==null){
            _instance = new ResourceDataCache();
        }
        return _instance;
    }

    /**
     * Lists start empty, so the first lookup's checkData sees size 0 and loads the saved copy from
     * ETSCache.
     */
    private ResourceDataCache(){
        resourceList = new ArrayList<ResourceDataTabBean>();
        resScoreBeans = new ArrayList<ResourceDetailResScoreBean>();
        compositionList = new ArrayList<ResourceDataCompositionColumnBean>();
        compositionScoreBeans = new ArrayList<ResourceDetailResCompositionScoreBean>();
        _last_res_data = null;
    }

    /**
     * Returns local zip paths of finished papers. Each score whose complete is at least 100 is
     * matched by set id to an item of the saved copy, not the memory one, and items without a zip
     * URL are skipped. For example, a score with set_id "A" and complete "100" plus an item with
     * mId "A" and zip URL ".../a.zip" adds APP_BASE_USER_DIR + "/resource/" +
     * FileUtils.getUrlFileName of that URL. No saved items give an empty list.
     */
    public List<String> getDonePaperPathList() {
        List<String> paperPaths = new ArrayList<>();

        String key = EtsUtils.getResCurrId() + "";
        String lastData = ETSCache.getDataCache().getAsString
                ("key_resource_detail_res_data_last" + EtsApplication.userLoginInfo.getPhone() + key);
        ResourceDetailRes lastResData = JsonUtils.fromJson(lastData, ResourceDetailRes.class);


        if (lastResData != null && lastResData.getData() != null && lastResData.getData().size() > 0) {

            List<MockExamItemCardBean> beanList = lastResData.getData();

            // Takes the resourceList monitor because updateCurrentResData clears and refills
            // resScoreBeans while holding it.
            if (resScoreBeans != null) synchronized (resourceList) {
                for (ResourceDetailResScoreBean finishedBean : resScoreBeans) {

                    // complete is kept as a string and read with Integer.parseInt, so a value such
                    // as "100.0" throws NumberFormatException to the caller.
                    if (Integer.parseInt(finishedBean.getComplete()) >= 100) {
                        for (MockExamItemCardBean bean : beanList) {
                            if (bean.getmId() != null && bean.getmId().equals(finishedBean.getSet_id()) &&
                                    !StringUtils.strEmpty(bean.getmZipUrl())) {


                                paperPaths.add(SystemConstant.APP_BASE_USER_DIR + "/resource/" + FileUtils.getUrlFileName(bean.getmZipUrl()));
                            }
                        }
                    }
                }
            }
        }


        return paperPaths;
    }

    /**
     * Finds a card by position: the first tab whose type equals the work type, then the first
     * column in it named as the child type whose card list is longer than the child index, then
     * the card at that index. For work type "4", child type "Unit 1" and index 2 it returns the
     * third card of that column; no match gives null.
     */
    public MockExamItemCardBean getMockExamItemCardBeanByPaperId(WorkBean workBean){
        MockExamItemCardBean beanRet =null;
        synchronized(resourceList){
            // The label lets the break leave both loops at the first hit.
            loop:
            for(ResourceDataTabBean bean:resourceList){
                if(bean.getTab_type().equals(workBean.getmWorkType())){

                    for(ResourceDataSubColumnBean bean2:bean.getSubColumnBeanList() ){
                        if(bean2.getColumn_name().equals(workBean.getmWorkChildType())
                                && bean2.getItemCardBeanList().size() > workBean.getmWordChildIndex()){
                            beanRet = bean2.getItemCardBeanList().get(workBean.getmWordChildIndex());
                            break loop;
                        }
                    }
                }
            }
        }

        return beanRet;
    }

    /**
     * Scans every card of every column of every tab in order and returns the first whose mId
     * equals paperId, or null; the null checks skip cards without an id.
     */
    public MockExamItemCardBean getMockExamItemCardBeanByPaperId(String paperId){
        MockExamItemCardBean beanRet =null;
        synchronized(resourceList){
            for(ResourceDataTabBean bean:resourceList){
                for(ResourceDataSubColumnBean bean2:bean.getSubColumnBeanList() ){
                    for(MockExamItemCardBean itemCardBean:bean2.getItemCardBeanList()){
                        if(itemCardBean!=null
                                && itemCardBean.getmId()!=null
                                && itemCardBean.getmId().equals(paperId)){
                            beanRet = itemCardBean;
                            break;
                        }
                    }
                    // These checks carry the inner break out through the column and tab loops.
                    if(beanRet!=null){
                        break;
                    }
                }
                if(beanRet!=null){
                    break;
                }
            }
        }
        return beanRet;
    }

    /**
     * Same scan as the paperId overload, but also writes the hit's tab type, column name, index in
     * the column and paper id into workBean, so the WorkBean overload can find the same card
     * again. With no match workBean is left unchanged.
     */
    public MockExamItemCardBean getMockExamItemCardBeanByPaperId(String paperId,WorkBean workBean){
        MockExamItemCardBean beanRet =null;
        synchronized(resourceList){
            for(ResourceDataTabBean bean:resourceList){
                for(ResourceDataSubColumnBean bean2:bean.getSubColumnBeanList() ){
                    for(MockExamItemCardBean itemCardBean:bean2.getItemCardBeanList()){
                        if(itemCardBean!=null
                                && itemCardBean.getmId()!=null
                                && itemCardBean.getmId().equals(paperId)){
                            beanRet = itemCardBean;
                            workBean.setmWorkType(bean.getTab_type());
                            workBean.setmWorkChildType(bean2.getColumn_name());
                            workBean.setmWordChildIndex(bean2.getItemCardBeanList().indexOf(itemCardBean));
                            workBean.setmPaperId(paperId);


                            break;
                        }
                    }
                    if(beanRet!=null){
                        break;
                    }
                }
                if(beanRet!=null){
                    break;
                }
            }
        }
        return beanRet;
    }


    /**
     * Each of these getters returns the tab of one type constant, loading the saved copy first
     * while no tabs are held, and null when the resource has no such tab.
     */
    public ResourceDataTabBean getSyncPracticeTypeTabBean(){
        return getResourceDataTabBeanByType(SYNC_PRATICE);
    }

    public ResourceDataTabBean getSpecialTrainingTabBean(){
        return getResourceDataTabBeanByType(SPECIAL_TRAINING);

    }

    public ResourceDataTabBean getPracticeExamTabBean(){
        return getResourceDataTabBeanByType(PRACTICE_EXAM);
    }

    public ResourceDataTabBean getBookSyncTabBean(){
        return getResourceDataTabBeanByType(BOOK_SYNC);
    }

    public ResourceDataTabBean getPhonogramStudyTabBean(){
        return getResourceDataTabBeanByType(PHONOGRAM_STUDY);
    }

    public ResourceDataTabBean getBookRepeatTabBean(){
        return getResourceDataTabBeanByType(BOOK_REPEAT);
    }

    /**
     * Reloads the saved copy while no compositions are held, then returns the live internal list,
     * or null instead of an empty list so isExistCompositionTypeMap can test for null. Later
     * updates clear and refill the returned list.
     */
    public List<ResourceDataCompositionColumnBean> getCompositionTabBean(){
        if(compositionList.size()<=0)initCacheData();
        List<ResourceDataCompositionColumnBean> result = null;
        if(compositionList.size()!=0){
            result = compositionList;
        }
        return result;
    }

    /**
     * Returns the live list without reloading; it is empty until updateCurrentResData has seen
     * data with compositions and composition scores.
     */
    public List<ResourceDetailResCompositionScoreBean> getCompositionScoreBean(){
        return compositionScoreBeans;
    }

    /**
     * Reloads from the cache when the tab list is empty. The loop runs under the resourceList
     * lock, and any exception in it is swallowed and yields null.
     */
    public ResourceDataTabBean getResourceDataTabBeanByType(String type){
        checkData();
        ResourceDataTabBean result = null;
        synchronized (resourceList) {
        try {
            for(ResourceDataTabBean bean : resourceList){
                if(bean.getTab_type().equals(type)){
                    result =bean;
                    break;
                }
            }
        } catch (Exception e) {

        }
        }
        return result;
    }

    /**
     * Each isExist method is true exactly when its getter finds the tab, so each may also trigger
     * a load from the saved copy.
     */
    public boolean isExistSyncPracticeTypeMap(){
        return getSyncPracticeTypeTabBean()==null?false:true;
    }

    public boolean isExistSpecialTrainingTypeMap(){
        return getSpecialTrainingTabBean()==null?false:true;
    }

    public boolean isExistPracticeExamTypeMap(){
        return getPracticeExamTabBean()==null?false:true;
    }

    public boolean isExistBookSyncTypeMap(){
        return getBookSyncTabBean()==null?false:true;
    }

    public boolean isExistPhonogramStudyTypeMap(){
        return getPhonogramStudyTabBean()==null?false:true;
    }

    public boolean isExistCompositionTypeMap(){
        return getCompositionTabBean()==null?false:true;
    }

    public boolean isExistBookRepeatTypeMap(){
        return getBookRepeatTabBean()==null?false:true;
    }

    /** Whether the resource holds a tab of this type (PRACTICE_EXAM, SPECIAL_TRAINING, ...). */
    public boolean isExistContent(String type){
        return getResourceDataTabBeanByType(type) != null;
    }


    // 获取本地缓存
    public ResourceDetailRes getLastResData(){
        // Reads the saved copy afresh on every call, without touching _last_res_data. The key is
        // "key_resource_detail_res_data_last" + phone + resource id, the same one saveLastData and
        // getDonePaperPathList build, so all three must change together.
        ResourceDetailRes lastResData;
        String key = EtsUtils.getResCurrId()+"";
        String lastData = ETSCache.getDataCache().getAsString
                ("key_resource_detail_res_data_last"+ EtsApplication.userLoginInfo.getPhone()+key);
        lastResData =JsonUtils.fromJson(lastData, ResourceDetailRes.class);
        return lastResData;
    }



    /**
     * Memory is updated at once, but the disk write runs on a worker thread, so an immediate
     * getLastResData may still read the older entry. The resource id in the key is read at call
     * time, not when the task runs.
     */
    public void saveLastData(final ResourceDetailRes data){
        _last_res_data = data;
        final String key = "key_resource_detail_res_data_last"+ EtsApplication.userLoginInfo.getPhone()+EtsUtils.getResCurrId();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ETSCache.getDataCache().put(key,
                        JsonUtils.toJson(data));
            }
        });

    }


    // 从本地缓存初始化数据
    public void initCacheData(){
        // Runs the non-network branch with no lock set, so the lists are rebuilt from
        // _last_res_data, or from the saved copy when that is null.
        handleResourceDetailRes(null, false,false);
    }

    // 如果没有数据，先初始化
    public void checkData(){
        // Tests only the tab list, so while a resource has no tabs every lookup reloads the saved
        // copy.
        if(resourceList.size()<=0)initCacheData();
    }


    // 从服务器获取数据
    public void loadData(final int resId, final DataLoadFinshed dataLoadFinshed, Context context) {
        // Posts a detail request for resId. On success the work moves into a ThreadUtils task: the
        // score cache is cleared, the engine area is stored for resId, the response is applied as
        // network data and the callback gets it. On error the saved copy is reloaded, locked for a
        // test or expired card, and the callback gets null. The callback thus runs inside the
        // ThreadUtils task on success but directly in onError on failure.
        ResourceDetailRequest req = new ResourceDetailRequest(context);
        req.setResource_id(resId+"");
        req.setUiDataListener(new UIDataListener<ResourceDetailRes>() {
            @Override
            public void onSuccess(final ResourceDetailRes data) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileLogUtils.i(LOG_TAG, "loadData.onSuccess");


                        //解析成功后，清缓存
                        clearScoreBeanList();

                        EtsUtils.setEngineAreaStr(resId+"", data.getEngine_area());
                        // clearScoreBeanList ran first, so getPaperScore falls through to this
                        // response's scores instead of per-paper entries kept from earlier data.
                        ResourceDataCache.getInstance().handleResourceDetailRes(data, true,false);
                        if (dataLoadFinshed != null) {
                            dataLoadFinshed.loadDataFinshed(data);
                        }
                    }
                });

            }

            @Override
            public void onError(String code, String msg) {
                // Locking is chosen for a test card or an expired card; handleResourceDetailRes
                // then marks every cached item and composition locked and saves that copy.
                boolean isSetLock = EtsUtils.isTestEcardType() || EtsUtils.eCardWasExpaire();

                FileLogUtils.i(LOG_TAG, "loadData.onError : code = " + code + ", msg = " + msg + ", isSetLock = " + isSetLock);

                UIUtils.showErrorMsg(code);

                // Falls back to the saved copy so the lists still hold content after a failed
                // request.
                ResourceDataCache.getInstance().handleResourceDetailRes(null, false, isSetLock);


                if (dataLoadFinshed != null) {
                    dataLoadFinshed.loadDataFinshed(null);
                }
            }


        });
        req.sendPostRequest();
    }

    /**
     * Network data must not be null, as its item list is read at once. When an item's id matches
     * an old one and the zip URL changed, the old URL and size stay active and the new ones are
     * parked in newLink and newSize; if the old item had no URL, the parked fields are cleared and
     * the new URL stays. For example, old "v1.zip" size 100 against new "v2.zip" size 120 leaves
     * v1 and 100 active with newLink v2 and newSize 120 until updateSetLastLink applies them.
     */
    public void handleResourceDetailRes(ResourceDetailRes data, boolean isNetData, boolean isSetLock) {
        // 此处不对scoreBean做处理(影响跨卡data中得到scoreBean)

        if (isNetData) {
            // 和以前的比较下url连接是否相同， 若不同，设置newLink 和 newSize, 并更新size和zipUrl

            if(data.getData().size()>0) {
                // Falls back to the saved copy so links can be compared even after a restart.
                if (_last_res_data == null) {
                    _last_res_data = getLastResData();
                }
                // _last_res_data is null： 才刚登陆
                if (_last_res_data != null && _last_res_data.getData().size() > 0) {
                    // 本地有老数据，判断可能存在的link 变化
                    for (MockExamItemCardBean item : data.getData()) {
                        for (MockExamItemCardBean old : _last_res_data.getData()) {
                            // TextUtils.equals also treats two null ids as equal.
                            if (TextUtils.equals(item.getmId(), old.getmId())) {
                                if (!TextUtils.equals(item.getmZipUrl(), old.getmZipUrl())) {
                                    if (StringUtils.strEmpty(old.getmZipUrl())) {
                                        // 本地没有旧链接，直接使用新链接
                                        item.setNewLink("");
                                        item.setNewSize(0);
                                        item.setmZipUrl(item.getmZipUrl());
                                        item.setSize(item.getSize());
                                    } else {
                                        item.setNewLink(item.getmZipUrl());
                                        item.setNewSize(item.getSize());
                                        item.setmZipUrl(old.getmZipUrl());
                                        item.setSize(old.getSize());
                                    }
                                }

                                // Stops at the first old item with the same id, whether or not its
                                // link changed.
                                break;
                            }
                        }
                    }
                }
            }



            // The merged response, with its parked links, replaces the memory copy and is saved,
            // so a parked newLink survives a restart.
            _last_res_data = data;

            // 在这里保存
            saveLastData(data);
        }
        else{
            // 非网络数据：使用本地缓存的数据
            if (_last_res_data == null) {
                _last_res_data = getLastResData();
            }
            // The data argument is ignored here; the memory or saved copy is used instead and may
            // be null, which then reaches updateCurrentResData.
            data = _last_res_data;

            // Locking changes the shared memory copy in place and then saves it, so the lock
            // persists into later loads.
            if (isSetLock && data!=null) {
                for (MockExamItemCardBean b : data.getData()) {
                    b.setLock(1);
                }
                for (ResourceDetailResCompositionDataBean b : data.getComposition_data()) {
                    b.setLock(1);
                }

                saveLastData(data);
            }
        }


        // Both branches end here, so each call rebuilds all four lists.
        updateCurrentResData(data);


    }


    /**
     * Clears and rebuilds all four lists under the resourceList monitor, so lookups holding it see
     * either the old or the new set. Item scores are copied only when data has items and a score
     * list, composition scores only when it has compositions and a composition score list;
     * otherwise those lists stay empty.
     */
    public void updateCurrentResData(ResourceDetailRes data) {
        // 加锁，每次清空后重新生成
        synchronized (resourceList) {
            resourceList.clear();
            compositionList.clear();
            resScoreBeans.clear();
            compositionScoreBeans.clear();
            resourceList.addAll(EtsUtils.getResourceDataTabBeanList(data));
            compositionList.addAll(EtsUtils.getResourceCompositionList(data));
            if (data != null && data.getData().size() > 0 && data.getScore()!=null) {
                resScoreBeans.addAll(data.getScore());
            }
            if (data != null && data.getComposition_data().size() > 0 && data.getComposition_score()!=null) {
                compositionScoreBeans.addAll(data.getComposition_score());
            }
        }
    }


    /**
     * Applies the parked link of one set: when its newLink is non-empty and newSize non-zero they
     * become the zip URL and size and are cleared, so the v1 item from the earlier example ends
     * with v2.zip and 120. Returns that item, or null when no id matches. Once a copy exists the
     * lists are rebuilt and the copy saved in either case; with no copy nothing happens.
     */
    public MockExamItemCardBean updateSetLastLink(String set_id) {

        MockExamItemCardBean r = null;
        if(_last_res_data == null){
            _last_res_data = getLastResData();
        }
        if (_last_res_data != null) {

            for (MockExamItemCardBean b : _last_res_data.getData()) {
                if (StringUtils.equals2Str(b.getmId(), set_id)) {
                    // 要先更新新文件的路径; 在把newlink放进本地
                    if (!StringUtils.strEmpty(b.getNewLink()) && b.getNewSize() != 0) {
                        b.setmZipUrl(b.getNewLink());
                        b.setSize(b.getNewSize());
                        b.setNewLink("");
                        b.setNewSize(0);
                    }

                    r = b;
                    break;
                }
            }

            updateCurrentResData(_last_res_data);

            saveLastData(_last_res_data);

        }
        return r;
    }

    /**
     * Searches composition items by id without loading the saved copy, and on a hit sets
     * workBean's paper id and its work type to INTELLIGENT_COMPOSITION. An empty list, a null id
     * or no match give null and leave workBean unchanged.
     */
    public ResourceDetailResCompositionDataBean getCompositionDetailBeanBySetId(String set_id, WorkBean workBean){
        ResourceDetailResCompositionDataBean bean = null;
        if(compositionList ==null || compositionList.isEmpty() || set_id==null){
            return  null;
        }
        loop:
        for(ResourceDataCompositionColumnBean columnBean : compositionList){
            if(columnBean.getItemCardBeanList()!=null){
                for(ResourceDetailResCompositionDataBean itemCardBean : columnBean.getItemCardBeanList()){
                    if(set_id.equals(itemCardBean.getId())){
                        bean = itemCardBean;
                        workBean.setmPaperId(set_id);
                        workBean.setmWorkType(ResourceDataCache.INTELLIGENT_COMPOSITION);
                        break loop;
                    }
                }
            }
        }
        return bean;
    }



    /**
     * 缓存作业列表数据
     */
    public  void  cacheHomeWorkListData(HomeworkListRes data){
        // Null input is ignored; serialization failures are printed and dropped.
        if(data==null){
            return;
        }
       try {
           String  json = JsonUtils.toJson(data);
           if(!StringUtils.strEmpty(json)) {
               // The key is prefix + resource id + "_" + phone, an order unlike the resource
               // key's; getHomeWorkListCacheData must build the same string.
               String key = "home_work_cache_key_" + EtsUtils.getResCurrId() + "_"  + EtsApplication.userLoginInfo.getPhone();
               ETSCache.getDataCache().put(key,json);
           }

        }catch (Exception exception){
           exception.printStackTrace();
       }
    }

    /**
     * Callback of loadData: receives the response on success and null after a failed request.
     */
    public interface DataLoadFinshed {
        void loadDataFinshed(ResourceDetailRes data);
    }
    /**
     * 获取作业列表缓存数据
     */
    public  HomeworkListRes  getHomeWorkListCacheData(){
        // Any failure in reading or parsing is printed and gives null.
        HomeworkListRes  data  = null;
        try {
            String  homeWorkJson = "";
            String key = "home_work_cache_key_" + EtsUtils.getResCurrId() +"_" + EtsApplication.userLoginInfo.getPhone();
            homeWorkJson = ETSCache.getDataCache().getAsString(key);
            data = JsonUtils.fromJson(homeWorkJson,HomeworkListRes.class);

        }catch (Exception exception){
            exception.printStackTrace();
        }
        return  data;
    }

    /**
     * The homework of the cached homework list that is the paper paperId, or null when the paper
     * is no homework (or no list is cached).
     */
    public HomeworkListItemRes getHomeworkBean(String paperId) {
        HomeworkListRes data = getHomeWorkListCacheData();
        if (data == null || data.getData() == null || paperId == null) {
            return null;
        }
        for (HomeworkListItemRes item : data.getData()) {
            if (item != null && paperId.equals(item.getmPaperId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Records progress for one paper. An existing score from getPaperScore is updated in place,
     * which also changes that same object in resScoreBeans or the soft map; otherwise a new bean
     * for paperId is made. The four numbers are stored in their string forms, and the bean is then
     * written through cacheScoreBean.
     */
    public void updateExamCardProgCache(AudioSyncMobileRes data, String paperId) {


        if(resScoreBeans ==null){
            resScoreBeans = new ArrayList<>();
        }

        ResourceDetailResScoreBean bean = getPaperScore(paperId);
        if(bean == null){
            bean = new ResourceDetailResScoreBean();
            bean.setSet_id(paperId);
        }

        bean.setAvg_point(data.getAvg_point()+"");
        bean.setTotal_point(data.getTotal_point()+"");
        bean.setPoint(data.getPoint()+"");
        bean.setComplete(data.getComplete()+"");

        //更新缓存
        cacheScoreBean(paperId, bean);
    }


    /**
     * 写入分数缓存
     */
    private  void  cacheScoreBean(String paperid , ResourceDetailResScoreBean scoreBean ){
        // Ignores an empty paper id or a null bean. Creates the map when none is held, puts the
        // bean under its id, then rewrites the whole map as JSON under the single
        // cache_Score_Bean_on_softmap key, so each call costs one full-map write. Errors are
        // printed and dropped.
        try {
            if(StringUtils.strEmpty(paperid) || scoreBean==null){
                return;
            }
            Map<String,ResourceDetailResScoreBean> scoreMap = null;
            if(mSoftCacheScoreBean == null){
                scoreMap = new HashMap<>();
                mSoftCacheScoreBean = new SoftReference<Map<String, ResourceDetailResScoreBean>>(scoreMap);
            }else{
                scoreMap = mSoftCacheScoreBean.get();
            }
            //更新缓存列表
            scoreMap.put(paperid,scoreBean);
            //写入本地文件缓存
            String  key = "cache_Score_Bean_on_softmap";
            String json = JsonUtils.toJson(scoreMap);
            ETSCache.getDataCache().put(key,json);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 清除分数缓存
     */
    public void clearScoreBeanList(){
        try {
            // Drops the memory map and its disk entry but keeps resScoreBeans, so getPaperScore
            // then returns the scores from the applied data.
            this.mSoftCacheScoreBean = null;
            String  key = "cache_Score_Bean_on_softmap";
            ETSCache.getDataCache().remove(key);//清除
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取分数
     */
    public ResourceDetailResScoreBean getPaperScore(String paperId){
        // Looks in three places in order: the soft map if it holds anything, then the disk map,
        // which replaces the soft reference when non-empty, then resScoreBeans. Empty ids and
        // misses give null; an exception is printed and returns whatever was found before it.
        ResourceDetailResScoreBean scoreBean = null;
        if(StringUtils.strEmpty(paperId)){
            return  scoreBean;
        }
        try {
            //当前软引用列表有效
            if(mSoftCacheScoreBean!=null &&
                    mSoftCacheScoreBean.get()!=null &&
                    !mSoftCacheScoreBean.get().isEmpty()){
                Map<String,ResourceDetailResScoreBean> map = mSoftCacheScoreBean.get();
                scoreBean = map.get(paperId);
                if(scoreBean!=null){
                    return scoreBean;
                }
            }
            // 当前软引用列表无效，则读取本地缓存
            {
                String key = "cache_Score_Bean_on_softmap";
                String lastData = ETSCache.getDataCache().getAsString(key);
                // The TypeToken keeps the map's generic types so the JSON is read back as
                // String-to-bean entries.
                Type type = new TypeToken<Map<String, ResourceDetailResScoreBean>>() {
                }.getType();
                Map<String, ResourceDetailResScoreBean> tmpList = JsonUtils.fromMapJson(lastData, type);
                if (tmpList != null && !tmpList.isEmpty()) {
                    mSoftCacheScoreBean = new SoftReference<Map<String, ResourceDetailResScoreBean>>(tmpList);
                    scoreBean = tmpList.get(paperId);
                }
                if (scoreBean != null) {
                    return scoreBean;
                }
                //执行是否还是没有取到值，从resScoreBeans列表中查询
                if (resScoreBeans != null) {
                    for (ResourceDetailResScoreBean resourceDetailResScoreBean : resScoreBeans) {
                        if (paperId.equals(resourceDetailResScoreBean.getSet_id())) {
                            scoreBean = resourceDetailResScoreBean;
                            break;
                        }
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return  scoreBean;
    }

    /**
     * 清除指定paperId的分数缓存项
     */
    public void clearScoreBeanOnPaperId(String paperId) {
        // Acts only when getPaperScore finds a score. The paper is removed from the soft map, or
        // from the disk map when no soft reference is held. The disk entry is then rewritten, or
        // removed along with the soft reference once the map is empty, and the first matching
        // entry of resScoreBeans is dropped.
        ResourceDetailResScoreBean scoreBean = getPaperScore(paperId);
        if (scoreBean != null) {
            Map<String, ResourceDetailResScoreBean> scoreMap = null;
            if (mSoftCacheScoreBean == null) {
                String key = "cache_Score_Bean_on_softmap";
                String lastData = ETSCache.getDataCache().getAsString(key);
                Type type = new TypeToken<Map<String, ResourceDetailResScoreBean>>() {
                }.getType();
                scoreMap = JsonUtils.fromMapJson(lastData, type);
                if(scoreMap!=null && !scoreMap.isEmpty()) {
                    mSoftCacheScoreBean = new SoftReference<Map<String, ResourceDetailResScoreBean>>(scoreMap);
                }
            }else{
                scoreMap = mSoftCacheScoreBean.get();
            }
            if(scoreMap!=null && scoreMap.containsKey(paperId)){
                scoreMap.remove(paperId);
            }
            try {
                String key = "cache_Score_Bean_on_softmap";
                if (scoreMap != null && !scoreMap.isEmpty()) {
                    String json = JsonUtils.toJson(scoreMap);
                    ETSCache.getDataCache().put(key, json);
                } else {
                    this.mSoftCacheScoreBean = null;
                    ETSCache.getDataCache().remove(key);//清除
                }
                // The position is found first and removed after the loop, since removing inside a
                // for-each loop over the list would throw ConcurrentModificationException.
                int index = 0;
                boolean isFind = false;
                for (ResourceDetailResScoreBean resourceDetailResScoreBean : resScoreBeans) {
                    if (resourceDetailResScoreBean.getSet_id().equals(paperId)) {
                        isFind = true;
                        break;
                    }
                    index++;
                }
                if (isFind) {
                    resScoreBeans.remove(index);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * @return whether the paper was done to the end (complete 100) before, as its kept score says
     */
    public boolean workWasPreComplate(String paperId) {
        // Goes through getPaperScore's order, so a score saved by updateExamCardProgCache counts
        // before the one in the applied data.
        ResourceDetailResScoreBean bean = getPaperScore(paperId);
        return bean != null && StringUtils.parseFloat(bean.getComplete()) >= 100;
    }
}
