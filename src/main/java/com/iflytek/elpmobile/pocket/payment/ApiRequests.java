/*
 * Builds and sends the app's server calls: each public method fills a RequestParams with its
 * arguments and passes a fixed endpoint to one of two factories. createRequest ties a BaseRequest2
 * to an Activity, so the request can show a loading dialog and a failure toast on that activity.
 * createContextRequest binds the request to a Context, turns the dialog off and lets BaseRequest2
 * track its callback under that Context. Both factories set the coin type, failure toast and
 * listener before the request is posted, and postWithContext also routes the request through
 * ApiRequestHelper. Every method here posts its request, and none issues a GET.
 */
package com.iflytek.elpmobile.pocket.payment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.CourseType;
import com.iflytek.elpmobile.pocket.ui.model.DeliveryInfo;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 网络请求构造器
 * <p/>
 * 该类提供快速构建请求对象的方法。
 * 注意，若使用了提供了Context参数的网络请求发送时，在当前Activity关闭销毁后，请求将不进行回调。
 */
public final class ApiRequests {


    /**
     * Context-bound through sendWithContext, so no loading dialog is shown. A failure toast
     * appears only while the callback is still listed as pending for this activity.
     */
    public static void getOrderStatus(Activity activity, String orderId, BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);

        sendWithContext("http://www.school.example/apppocket/pay/course/getOrderStatus",
                params, activity, 0, true, listener);
    }

    /**
     * The caller's map becomes the form params. With a null context the request uses the network
     * manager's plain post overload, and no failure toast can show because hasCallback needs a
     * non-null context.
     */
    public static void getUserInfo(Map<String, String> params, BaseRequest2.ResultListener listener) {
        sendWithContext("http://www.school.example/apppocket/login/getUserInfo?",
                new RequestParams(params), null, 0, true, listener);
    }

    /**
     * showLoading is passed into the showToastOnFailure slot of sendWithContext, so it decides
     * only the failure toast. Context-bound requests never show a dialog.
     */
    public static void getBuyCourseNum(Activity context, boolean showLoading, BaseRequest2.ResultListener listener) {
        sendWithContext("http://www.school.example/apppocket/course/user/getBuyCourseNum",
                new RequestParams(), context, 0, showLoading, listener);
    }

    public static void addExperienceCourseToCart(Activity activity, String experienceCourseId, BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("experienceCourseId", experienceCourseId);
        // Sends the single experience course id. Failures toast while the activity's callback is
        // still pending.
        sendWithContext("http://www.school.example/apppocket/limitedDiscount/batchAddToCart", params,
                activity, 0, true, listener);
    }

    /**
     * 该接口不需要返回结果，也不需要提示用户
     */
    public static void saveLessonProgress(Activity activity, String lessionId, int progress, int temporaryTotalProgress) {
        // Binds the request to the application context instead of the activity, so it is not keyed
        // under this screen's Context. With a null listener and no dialog, sendRequest creates no
        // ResponseCallback and the reply is not handled.
        RequestParams params = new RequestParams();
        params.put("lessionId", lessionId);
        params.put("progress", progress);
        params.put("temporaryTotalProgress", temporaryTotalProgress);
        sendWithContext("http://www.school.example/apppocket/course/user/saveLessionProgress",
                params, activity.getApplicationContext(), 0, false, null);
    }

    /**
     * 参与指定的活动
     */
    public static void selectActivity(Activity context, String activityId,
                                      BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("activityId", activityId);
        // The failure toast is off here, so only the listener learns about errors.
        sendWithContext("http://www.school.example/apppocket/shopping/user/select", params, context, 0,
                false, listener);
    }

    /**
     * 拉取购物车商品数量
     */
    public static void getCartItemsCount(Activity context, BaseRequest2.ResultListener listener) {
        // Null params are passed straight through to the network manager, so no form fields are
        // sent.
        sendWithContext("http://www.school.example/apppocket/shopping/user/getCartItemsCount?", null, context, 0,
                false, listener);
    }

    /**
     * 拉取配置参数
     */
    public static void getCommonParams(BaseRequest2.ResultListener listener) {
        // With no activity, both showLoadingDialog and the unbound failure toast have nothing to
        // show on, so only the listener sees the result.
        postWithParams("http://www.school.example/apppocket/param/getCommonParams?",
                (RequestParams) null, (Activity) null,
                listener);
    }

    /**
     * 设置默认地址
     */
    public static void setDefaultAddress(Activity context, String addressId,
                                         BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("addressId", addressId);
        // Activity-bound through postWithParams, with the loading dialog and failure toast on and
        // coin type 0.
        postWithParams("http://www.school.example/apppocket/user/address/setIsDefault", params, context, listener);
    }

    /**
     * 删除指定地址
     */
    public static void deleteAddress(Activity context, String addressId, BaseRequest2.ResultListener listener) {

        RequestParams params = new RequestParams();
        params.put("addressId", addressId);
        postWithParams("http://www.school.example/apppocket/user/address/deleteById", params, context, listener);
    }

    /**
     * 保存用户地址
     */
    public static void saveAddress(Activity activity, DeliveryInfo info, BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        // addressId is sent only for an address that already has an id. A null or empty id leaves
        // the key out, and the request then carries just the location, contact and default fields.
        if (!TextUtils.isEmpty(info.getId())) {
            params.put("addressId", info.getId());
        }
        params.put("provinceId", info.getProvinceId());
        params.put("provinceName", info.getProvinceName());
        params.put("cityId", info.getCityId());
        params.put("cityName", info.getCityName());
        params.put("districtId", info.getDistrictId());
        params.put("districtName", info.getDistrictName());
        params.put("address", info.getAddress());
        params.put("mobile", info.getMobile());
        params.put("receiver", info.getReceiver());
        params.put("isDefault", info.isDefaultX());
        sendWithContext("http://www.school.example/apppocket/user/address/saveOrUpdate", params, activity,
                0, true, listener);
    }

    /**
     * 增加积分
     */
    public static void addScore(String typeCode, BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("actionType", typeCode);
        // No activity, and loading and toast are off. If the listener is also null, no callback is
        // registered, the reply is never handled, and CoinUtils never sees it.
        postWithParamsOptions("http://www.school.example/apppocket/course/user/addScore", params,
                null, 0,
                false, false,
                listener);
    }

    /**
     * 查询是否已消费
     */
    public static void checkTopStudentConsume(Activity activity, boolean showLoading, BaseRequest2.ResultListener listener) {
        // As in getBuyCourseNum, showLoading only decides the failure toast here.
        sendWithContext("http://www.school.example/apppocket/topStudent/isConsume", null, activity,
                0, showLoading,
                listener);
    }

    public static void getHomePapers(Activity activity, String gradeCode, BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("gradeCode", gradeCode);
        sendWithContext("http://www.school.example/apppocket/home/getHomePapers", params, activity,
                0, true,
                listener);
    }

    public static void getSchoolRecommendCourses(String gradeCode, String subjectCode, BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("gradeCode", gradeCode);
        params.put("subjectCode", subjectCode);
        // A null activity means no dialog and no toast, so results reach only the listener.
        postWithParams("http://www.school.example/apppocket/course/user/getSchoolRecommandCourse", params, null, listener);
    }

    /**
     * The caller supplies the full endpoint. A negative status sends null params: status -1 posts
     * no fields, while status 0 posts type=0.
     */
    public static void getCoursesByUrl(Activity context, String url, int status, BaseRequest2.ResultListener listener) {
        RequestParams params = null;
        if (status >= 0) {
            params = new RequestParams();
            params.put("type", status);
        }
        sendWithContext(url, params, context, 0, true, listener);
    }

    public static void getOrderDetail(Activity context, String goodsId, String orderId,
                                      BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        // goodsId is sent under the key courseId.
        params.put("courseId", goodsId);
        params.put("orderId", orderId);
        postWithParams("http://www.school.example/apppocket/course/user/getOrderDetail", params, context, listener);
    }

    /**
     * 获取我的课程列表
     */
    public static void getMyCourse(Activity activity,
                                   boolean isAlways,
                                   BaseRequest2.ResultListener listener) {

        // isAlways sets both showLoading and showToastOnFailure. postRequest() posts with null
        // params.
        createRequest("http://www.school.example/apppocket/course/user/getMyCourse", activity, 0, isAlways, isAlways, listener).postRequest();
    }

    public static void getUserCountData(Activity activity,
                                        BaseRequest2.ResultListener listener) {
        sendWithContext("http://www.school.example/apppocket/course/user/getUserCountData",
                null, activity, 0, false,
                listener);
    }

    public static void getUserGrowUp(Activity activity,
                                     BaseRequest2.ResultListener listener) {
        // Activity-bound but with loading and toast off, so the activity affects nothing visible
        // for this call.
        postWithParamsOptions("http://www.school.example/apppocket/course/user/getUserGrowUp",
                null, activity, 0,
                false, false,
                listener);
    }

    public static void getUserToast(Activity activity,
                                    BaseRequest2.ResultListener listener) {
        sendWithContext("http://www.school.example/apppocket/course/user/getUserToast",
                null, activity, 0, false,
                listener);
    }

    public static void getUserLatestVoucher(Activity activity,
                                            BaseRequest2.ResultListener listener) {
        sendWithContext("http://www.school.example/apppocket/course/user/getUserLatestVoucher",
                null, activity,
                0,
                false, listener);
    }

    public static void getSearchHomeParam(Activity activity,
                                          BaseRequest2.ResultListener listener) {

        sendWithContext("http://www.school.example/apppocket/course/search/getHomeParam",
                null, activity, 0, true,
                listener);
    }

    /**
     * 生成课程类型参数
     */
    public static void buildTypeParams(Activity activity,
                                       CourseType courseType,
                                       BaseRequest2.ResultListener listener) {

        RequestParams params = new RequestParams();
        params.put("type", courseType.getOriginType());
    }

    public static void getCourseDetail(String courseId,
                                       Activity activity,
                                       BaseRequest2.ResultListener listener) {

        RequestParams params = new RequestParams();
        params.put("courseId", courseId);

        sendWithContext("http://www.school.example/apppocket/course/user/courseDetail?",
                params, activity, 0, true,
                listener);
    }

    public static void getCourseLesson(String lesionId,
                                       Activity activity,
                                       BaseRequest2.ResultListener listener) {

        RequestParams params = new RequestParams();
        params.put("lessionId", lesionId);

        sendWithContext("http://www.school.example/apppocket/course/user/courseLession?",
                params, activity, 0, true,
                listener);
    }

    public static void getRecommendCourses(String subjectCode,
                                           Activity activity,
                                           boolean isFinished,
                                           BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("subjectCode", subjectCode);

        sendWithContext("http://www.school.example/apppocket/course/user/recommend?",
                params, activity, 0, false,
                listener);
    }

    public static void getCourseAppraise(String lessionId,
                                         Activity activity,
                                         BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("lessionId", lessionId);

        sendWithContext("http://www.school.example/apppocket/course/user/getAppraise?",
                params, activity, 0, true,
                listener);
    }

    public static void getUserLatestVoucherWithParams(Activity activity, BaseRequest2.ResultListener listener) {

        // Same endpoint as getUserLatestVoucher, but activity-bound through createRequest. It
        // therefore shows the loading dialog and an activity toast instead of using context
        // tracking.
        postWithParams("http://www.school.example/apppocket/course/user/getUserLatestVoucher", new RequestParams(), activity, listener);
    }

    public static void addDownloadPaperCount(String paperId) {

        // Nothing is sent for a null or empty paperId. Otherwise the count is posted with no
        // activity and no listener, so no callback is made.
        if (!TextUtils.isEmpty(paperId)) {
            RequestParams params = new RequestParams();
            params.put("paperId", paperId);
            postWithParams("http://www.school.example/apppocket/course/paper/addDownloadPaperCount", params, null, null);
        }
    }

    public static void getAnswerStructure(Activity activity, BaseRequest2.ResultListener listener) {

        postWithParams("http://www.school.example/apppocket/answer/getStructure", (RequestParams) null, activity, listener);
    }

    public static void uploadPhotoMarking(Activity context, String uri, BaseRequest2.ResultListener listener) {

        RequestParams params = new RequestParams();
        // If the file cannot be opened, the exception is only printed and the request is still
        // posted without the file part.
        try {
            params.put("", new File(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The request is created rather than posted directly so the uploading message can be set
        // first. showLoadingDialog reads loadingMessage when postRequest runs.
        BaseRequest2 request = createRequest("http://www.school.example/apppocket/course/user/savePhotoMarking", context,
                0, true, true,
                listener);
        request.setLoadingMessage(context.getString(R.string.str_pocket_picture_uploading));
        request.postRequest(params);
    }

    /**
     * 获取首页各科目下的课程
     *
     * @param gradeCode  年级码
     * @param subjectCode  科目码
     * @param courseType 类型，为3时附带科目码
     */
    public static void getHomeSubjectCourses(String gradeCode, String subjectCode, String courseType,
                                             Activity activity, boolean showLoading,
                                             BaseRequest2.ResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("gradeCode", gradeCode);
        // TextUtils.equals handles null. Only courseType "3" adds subjectCode: type 3 sends
        // gradeCode, subjectCode and type, while any other type sends just gradeCode and type.
        if (TextUtils.equals("3", courseType)) {
            params.put("subjectCode", subjectCode);
        }
        params.put("type", courseType);
        // showLoading controls the dialog on the activity, and failures are never toasted.
        postWithParamsOptions("http://www.school.example/apppocket/course/user/getHomeSubjectCourseData?",
                params,
                activity,
                0, showLoading, false,
                listener);
    }

    public static void getCoursesList(Activity activity, int pageSize,
                                      BaseRequest2.ResultListener listener) {

        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);

        sendWithContext("http://www.school.example/apppocket/course/user/getCoursesList",
                params, activity, 0, true,
                listener);
    }

    /**
     * 获取课程列表
     */
    public static void getCoursesListNew(Activity activity, int pageSize,
                                         BaseRequest2.ResultListener listener) {

        RequestParams params = new RequestParams();
        params.put("pageSize", pageSize);

        sendWithContext("http://www.school.example/apppocket/course/user/getCoursesListNew",
                params, activity, 0, true,
                listener);
    }

    public static void getFinishedCourses(Activity activity, int page,
                                          int pageSize, int queryStatus,
                                          BaseRequest2.ResultListener listener) {

        // The page number is sent under the key pageIndex.
        RequestParams params = new RequestParams();
        params.put("queryStatus", queryStatus);
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        sendWithContext("http://www.school.example/apppocket/course/user/getAlreadyCourse?",
                params, activity, 0, false,
                listener);
    }

    public static void getFinishedCoursesNew(Activity activity, int page,
                                             int pageSize, int queryStatus,
                                             BaseRequest2.ResultListener listener) {

        RequestParams params = new RequestParams();
        params.put("queryStatus", queryStatus);
        params.put("pageIndex", page);
        params.put("pageSize", pageSize);
        sendWithContext("http://www.school.example/apppocket/course/user/getAlreadyCourseNew?",
                params, activity, 0, true,
                listener);
    }

    public static void getPaySucceedInfo(String courseIds,
                                         String orderId,
                                         Activity activity,
                                         BaseRequest2.ResultListener listener) {

        RequestParams params = new RequestParams();
        params.put("courseIds", courseIds);
        params.put("orderId", orderId);

        sendWithContext("http://www.school.example/apppocket/course/user/getPaySucceedInfo",
                params, activity, 0, false,
                listener);
    }

    public static void getShowDetail(Activity activity,
                                     BaseRequest2.ResultListener listener) {

        sendWithContext("http://www.school.example/apppocket/course/user/getShowDetail",
                new RequestParams(), activity, 0, false,
                listener);
    }

    public static void getReportByCourseId(Activity context,
                                           final BaseRequest2.ResultListener listener, String courseId) {

        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        sendWithContext("http://www.school.example/apppocket/course/user/getReportByCourseId",
                params, context, 0, false,
                listener);
    }

    public static void getSmallClassUsers(String lessonId, long lastDataId,
                                          BaseRequest2.ResultListener listener) {

        RequestParams params = new RequestParams();
        params.put("lessionId", lessonId);
        // lastDataId is sent under the key lastDataTime, and only when positive. Zero or a
        // negative value omits it.
        if (lastDataId > 0)
            params.put("lastDataTime", lastDataId);

        // The context is null, so the request is unbound: no per-context tracking and no toast.
        sendWithContext("http://www.school.example/apppocket/course/user/getSmallClassUsers",
                params, null, 0, false,
                listener);
    }

    public static void getLogisticsDetail(Context context, String shippingBandCode, String shippingNum, BaseRequest2.ResultListener listener) {

        RequestParams params = new RequestParams();
        // The shippingBandCode argument is sent under the key shippingBrandCode.
        params.put("shippingBrandCode", shippingBandCode);
        params.put("shippingNum", shippingNum);

        sendWithContext("http://www.school.example/apppocket/course/user/getLogisticsDetail",
                params, context, 0, false,
                listener);
    }

    /**
     * Shortcut with coin type 0 and both the loading dialog and the failure toast on.
     */
    public static void postWithParams(String apiPath, RequestParams params, Activity activity,
                                      BaseRequest2.ResultListener listener) {
        postWithParamsAndType(apiPath, params, 0,
                activity, listener);
    }

    /**
     * The coin type is stored on the request and given to CoinUtils together with each successful
     * reply.
     */
    public static void postWithParamsAndType(String apiPath, RequestParams params, int coinType,
                                             Activity activity,
                                             BaseRequest2.ResultListener listener) {
        createRequest(apiPath, activity, coinType, true,
                true, listener).postRequest(params);
    }

    /**
     * 提交网络请求
     */
    public static void postWithParamsOptions(String apiPath, RequestParams params, Activity activity, int coinType,
                                             boolean showLoading,
                                             boolean showToastOnFailure,
                                             BaseRequest2.ResultListener listener) {
        createRequest(apiPath, activity, coinType, showLoading, showToastOnFailure, listener)
                .postRequest(params);
    }

    /**
     * The anonymous subclass captures apiPath as its endpoint. The activity given to the
     * constructor enables the loading dialog and the unbound failure toast, and no context is
     * bound.
     */
    public static BaseRequest2 createRequest(final String apiPath,
                                             Activity activity,
                                             int coinType,
                                             boolean showLoading,
                                             boolean showToastOnFailure,
                                             BaseRequest2.ResultListener listener) {

        BaseRequest2 request = new BaseRequest2(activity) {
            @Override
            protected String getApiPath() {
                return apiPath;
            }
        };
        request.setCoinType(coinType);
        request.setShowLoading(showLoading);
        request.setShowToastOnFailure(showToastOnFailure);
        request.setListener(listener);

        return request;
    }

    /**
     * 通过Context来发送提交的请求
     * <p/>
     * 注意，若使用了提供了Context参数的网络请求发送时，在当前Activity关闭销毁后，请求将不进行回调。
     */
    private static void sendWithContext(String apiPath,
                                        RequestParams params,
                                        Context context,
                                        int checkCoinType,
                                        boolean showToastOnFailure,
                                        BaseRequest2.ResultListener listener) {

        // The fixed true binds the context. When the context is non-null, BaseRequest2 adds the
        // callback to that context's list and uses the network manager's context overload.
        createContextRequest(apiPath,
                context,
                checkCoinType,
                showToastOnFailure,
                true,
                listener).postRequest(params);
    }

    public static void postWithContext(String apiPath,
                                       RequestParams params,
                                       Context context,
                                       int checkCoinType,
                                       boolean showToastOnFailure,
                                       BaseRequest2.ResultListener listener) {

        // useApiHelper sends the request through ApiRequestHelper, which never adds the callback
        // to the context's pending list. Because hasCallback then finds nothing, no failure toast
        // is shown on this path.
        createContextRequest(apiPath,
                context,
                checkCoinType,
                showToastOnFailure,
                true,
                listener)
                .setUseApiHelper(true)
                .setApiGroupId("")
                .postRequest(params);
    }

    /**
     * Uses the no-argument constructor, so activity stays null and no loading dialog can show
     * whatever the flags say. setShowLoading(false) keeps the flags consistent with that.
     */
    private static BaseRequest2 createContextRequest(final String apiPath,
                                                     Context context,
                                                     int coinType,
                                                     boolean showToastOnFailure,
                                                     boolean useContext,
                                                     BaseRequest2.ResultListener listener) {

        BaseRequest2 request = new BaseRequest2() {
            @Override
            protected String getApiPath() {
                return apiPath;
            }
        };
        request.setCoinType(coinType);
        request.setShowLoading(false);
        request.setShowToastOnFailure(showToastOnFailure);
        request.bindContext(useContext, context);
        request.setListener(listener);

        return request;
    }
}
