/*
 * Wraps the course, payment, banner, user-action and configuration server calls, one method each.
 * Each method builds a RequestParams and hands it to the inherited post, get or startRequest with
 * a fixed endpoint. Fields the code treats as optional are left out when null or empty, and all
 * others are added as given. The two order methods share one pay-type mapping, in which a proxy
 * payment is sent as a WeChat payment plus an isProxy flag. Results go to the caller's handler,
 * except for the user-action and offline-check calls, which pass none.
 */
package com.iflytek.elpmobile.pocket.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.network.BaseNetworkManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.utils.Pay.PayContainer;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.loopj.android.http.RequestParams;

public class NetworkManager extends BaseNetworkManager {
    public NetworkManager(Context context) {
        super(context);
    }

    /**
     * 根据年级学科查询提条件查询课程, 分别传入对应的id即可
     *
     * @param studentId
     * @param gradeCode
     * @param subjectCode
     * @param courseType
     * @param pageIndex
     * @param pageSize
     * @param handler
     */
    public void getCategoryCourse(String studentId, String gradeCode, String subjectCode, String courseType, int pageIndex, int pageSize, ResponseHandler.CommonTokenHandler
            handler) {
        // gradeCode, subjectCode and courseType are left out when null or empty. studentId and
        // paging are always sent, with paging as decimal strings, so pageIndex 2 becomes "2".
        RequestParams params = new RequestParams();
        params.add("studentId", studentId);// 学生id
        if (!TextUtils.isEmpty(gradeCode))
            params.add("gradeCode", gradeCode);// 年级
        if (!TextUtils.isEmpty(subjectCode)) {
            params.add("subjectCode", subjectCode);// 学科，可为空
        }
        if (!TextUtils.isEmpty(courseType)) {
            params.add("courseType", courseType);// 课程类型，可为空
        }
        params.add("pageIndex", pageIndex + "");
        params.add("pageSize", pageSize + "");
        post("http://www.edu-platform.example/apppocket/course/search/getCategoryCourse", params, handler);
    }

    /**
     * 我的课程
     *
     * @param studentId
     * @param pageIndex
     * @param pageSize
     * @param handler
     */
    public void getMyCourse(String studentId, int pageIndex, int pageSize, ResponseHandler.CommonTokenHandler handler) {
        // Paging is sent as strings through add, the same way as in getCategoryCourse.
        RequestParams params = new RequestParams();
        params.add("studentId", studentId);// 学生id
        params.add("pageIndex", pageIndex + "");
        params.add("pageSize", pageSize + "");
        post("http://www.edu-platform.example/apppocket/course/user/getMyCourse", params, handler);
    }

    /**
     * 获取参数
     *
     * @param studentId
     * @param handler
     */
    public void getParam(String studentId, ResponseHandler.CommonTokenHandler handler) {
        // getParam and getBanner below each send only studentId, to different endpoints.
        RequestParams params = new RequestParams();
        params.add("studentId", studentId);// 学生ID
        post("http://www.edu-platform.example/apppocket/course/user/getParam", params, handler);
    }

    /**
     * 获取banner
     *
     * @param studentId
     * @param handler
     */
    public void getBanner(String studentId, ResponseHandler.CommonTokenHandler handler) {
        RequestParams params = new RequestParams();
        params.add("studentId", studentId);// 学生ID
        post("http://www.edu-platform.example/apppocket/course/user/getBanner", params, handler);
    }

    /**
     * 创建课程订单
     *
     * @param payType    支付方式；
     *                   helppay为代付的类型，按微信支付提交并标记代付
     * @param courseId
     * @param voucherId
     * @param mobile
     * @param handler
     */
    public void commitOrder(String payType, String courseId, String voucherId, String mobile, String address, String addressId, String receiver, ResponseHandler.CommonTokenHandler handler) {
        RequestParams params = new RequestParams();
        // helppay is mapped so that the request carries isProxy=true and the wechat type name as
        // payType. Any other type passes through unchanged. payType must not be null, since equals
        // is called on it.
        if (payType.equals(PayContainer.PayType.helppay.toString())) {
            params.put("isProxy", true);
            params.add("payType", PayContainer.PayType.wechat.toString());// 支付方式
        } else
            params.add("payType", payType);// 支付方式
        params.add("courseId", courseId);// 课程id
        // Each optional field from here on is sent only when non-empty.
        if (!TextUtils.isEmpty(voucherId)) {
            params.add("voucherId", voucherId);// 抵用券id（可空）
        }
        if (!TextUtils.isEmpty(mobile)) {
            params.add("mobile", mobile);// 手机号码(可空)
        }
        if (!TextUtils.isEmpty(address)) {
            params.add("address", address);// 收件地址(可空)
        }
        if (!TextUtils.isEmpty(addressId)) {
            params.add("addressId", addressId);// 收件地址id(可空)
        }
        if (!TextUtils.isEmpty(receiver)) {
            params.add("receiver", receiver);// 收件人(可空)
        }


        post("http://www.edu-platform.example/apppocket/pay/course/commitOrder", params, handler);
    }

    /**
     * 课程详情
     *
     * @param courseId
     * @param handler
     */
    public void getCourseDetail(String courseId, ResponseHandler.CommonTokenHandler handler) {
        RequestParams params = new RequestParams();
        params.add("courseId", courseId);// 课程id
        post("http://www.edu-platform.example/apppocket/course/user/courseDetail", params, handler);
    }

    /**
     * 获取用户抵用券列表
     *
     * @param courseId
     * @param handler
     */
    public void getUserVouchers(String courseId, ResponseHandler.CommonTokenHandler handler) {
        RequestParams params = new RequestParams();
        params.add("courseId", courseId);// 课程id
        // Only the first page of up to 100 vouchers is requested.
        params.add("pageIndex", "1");
        params.add("pageSize", "100");
        post("http://www.edu-platform.example/apppocket/pay/course/getUserVouchers", params, handler);
    }

    /**
     * 保存评价
     *
     * @param context
     * @param level
     * @param title
     * @param tag
     * @param content
     * @param handler
     */
    public void saveAppraise(Context context, int level, String title, String tag, String content, String lessonId, final ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        // The level is sent as its decimal string. title and lessonId are always sent, while tag
        // and content are sent only when non-empty.
        params.add("level", level + "");// 评分（整数）
        params.add("title", title);// 标题
        if (!TextUtils.isEmpty(tag)) {
            params.add("tag", tag);// 可空
        }
        if (!TextUtils.isEmpty(content)) {
            params.add("content", content);// 可空
        }
        params.add("lessionId", lessonId);
        // This post overload takes the caller's context, as the later address, ranking and
        // course-info calls also do.
        post(context, "http://www.edu-platform.example/apppocket/course/user/saveAppraise", params, handler);
    }

    /**
     * 获取等级
     *
     * @param handler
     */
    public void getLevel(ResponseHandler.CommonTokenHandler handler) {
        RequestParams params = new RequestParams();
        post("http://www.edu-platform.example/apppocket/course/user/getLevel", params, handler);
    }

    /**
     * 上传用户行为
     *
     * @param userId
     * @param action
     * @param data
     */
    public void reportUserAction(String userId, String action, String data) {

        RequestParams params = new RequestParams();
        params.add("userId", userId);// 当前用户的userid
        // The app field is a fixed value, not taken from the caller.
        params.add("app", "tkyh");
        params.add("action", action);
        params.add("data", data);
        // Logs the action and data at debug level before sending.
        Logger.d("NetworkManager", "useraction action = " + action + " data = " + data);
        // Sent through startRequest with a null handler, so nothing reports the outcome back to
        // the caller.
        startRequest(1, "http://app.edu-platform.example/app/stat/useraction", params, null);
    }

    /**
     * 取消订单
     *
     * @param orderId
     * @param handler
     */
    public void cancelOrder(String orderId, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.add("orderId", orderId);
        // orderId is added as given, with no empty check.
        post("http://www.edu-platform.example/apppocket/pay/course/cancelOrder?", params, handler);
    }

    /**
     * 分享平台回调接口
     *
     * @param content      内容
     * @param images       图片
     * @param externalLink 外部 Url
     * @param internalLink 内部链接（客户端跳转使用）
     * @param linkDisplay  链接显示（是或者否）
     * @param title        标题
     * @param handler
     */
    public void shareNotify(String content, String images, String externalLink, String internalLink, String linkDisplay, String title, ResponseHandler.CommanHandler handler) {
        // All six fields are added as given, including empty ones.
        RequestParams params = new RequestParams();
        params.add("content", content);
        params.add("images", images);
        params.add("externalLink", externalLink);
        params.add("internalLink", internalLink);
        params.add("linkDisplay", linkDisplay);
        params.add("title", title);
        post("http://www.edu-platform.example/apppocket/pay/course/shareNotify", params, handler);
    }

    /**
     * 获取省市列表
     *
     * @param context
     * @param handler
     */
    public void getProvinces(Context context, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        // Sends no parameters, while getAreas below narrows the result by areaCode.
        post(context, "http://www.edu-platform.example/apppocket/course/user/getProvinces", params, handler);
    }

    /**
     * 获取市区列表
     *
     * @param context
     * @param handler
     */
    public void getAreas(Context context, String areaCode, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.add("areaCode", areaCode);
        post(context, "http://www.edu-platform.example/apppocket/course/user/getAreas", params, handler);
    }

    /**
     * 提交多课程，获取支付页信息
     *
     * @param context
     * @param courseIds
     * @param handler
     */
    public void toPayPage(Context context, String courseIds, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        // courseIds travels as one string, so the caller decides how several IDs are joined.
        params.add("courseIds", courseIds);
        post(context, "http://www.edu-platform.example/apppocket/course/user/toPayPage", params, handler);
    }

    /**
     * 多课程提交订单
     *
     * @param payType
     * @param courseVoucherId
     * @param mobile
     * @param address
     * @param addressId
     * @param receiver
     * @param handler
     */
    public void commitOrderForCourses(String payType, String courseVoucherId, String mobile, String address, String addressId,
                                      String receiver, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        // Uses the same helppay mapping as commitOrder: isProxy is true and payType is wechat.
        if (payType.equals(PayContainer.PayType.helppay.toString())) {
            params.put("isProxy", true);
            params.add("payType", PayContainer.PayType.wechat.toString());// 支付方式
        } else
            params.add("payType", payType);// 支付方式
        // courseVoucherId is always sent, unlike the optional address and contact fields after it.
        params.add("courseVoucherId", courseVoucherId);
        if (!TextUtils.isEmpty(mobile)) {
            params.add("mobile", mobile);// 手机号码(可空)
        }
        if (!TextUtils.isEmpty(address)) {
            params.add("address", address);// 收件地址(可空)
        }
        if (!TextUtils.isEmpty(addressId)) {
            params.add("addressId", addressId);// 收件地址id(可空)
        }
        if (!TextUtils.isEmpty(receiver)) {
            params.add("receiver", receiver);// 收件人(可空)
        }

        post("http://www.edu-platform.example/apppocket/pay/course/commitOrderForCoursesNew", params, handler);
    }

    /**
     * 获取超值课程列表
     *
     * @param context
     * @param gradeCode
     * @param handler
     */
    public void getSuperValuCourseList(Context context, String gradeCode, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        // Uses put rather than add, and gradeCode is sent without an empty check.
        params.put("gradeCode", gradeCode);
        post(context, "http://www.edu-platform.example/apppocket/course/user/getSuperValuCourseList", params, handler);
    }

    /**
     * 获取已购买课程数量
     *
     * @param context
     * @param handler
     */
    public void getBuyCourseNum(Context context, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        post(context, "http://www.edu-platform.example/apppocket/course/user/getBuyCourseNum", params, handler);
    }


    /**
     * 获取可购买课程列表
     *
     * @param context
     * @param term    年级编码
     * @param handler
     */
    public void getCoursesList(Context context, String term, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        // The term argument is sent under the gradeCode key.
        params.add("gradeCode", term);
        post(context, "http://www.edu-platform.example/apppocket/course/user/getCoursesList2", params, handler);
    }

    /**
     * 获取排行榜列表
     *
     * @param context
     * @param courseId
     * @param handler
     */
    public void getScoreBoard(Context context, String courseId, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        // getMyScoreBoardDetail below sends the same single courseId parameter to a different
        // endpoint.
        params.put("courseId", courseId);
        post(context, "http://www.edu-platform.example/apppocket/course/user/getScoreBoard", params, handler);
    }

    /**
     * 获取排行榜我的得分
     *
     * @param context
     * @param courseId
     * @param handler
     */
    public void getMyScoreBoardDetail(Context context, String courseId, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        post(context, "http://www.edu-platform.example/apppocket/course/user/getMyScoreBoardDetail", params, handler);
    }

    /**
     * 获取学期课程
     *
     * @param context
     * @param gradeCode
     * @param pageIndex
     * @param pageSize
     * @param handler
     */
    public void getCourseByTerm(Context context, String gradeCode, String term,
                                final int pageIndex, int pageSize, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.put("gradeCode", gradeCode);
        params.put("term", term);
        // pageIndex and pageSize are added through put as ints, while the older methods here add
        // them as strings.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        post(context, "http://www.edu-platform.example/apppocket/course/search/getCourseByTerm", params, handler);
    }

    /**
     * 获取课程基本信息
     *
     * @param context
     * @param courseId
     * @param lessionId
     * @param handler
     */
    public void getCourseBaseInfo(Context context, String courseId, String lessionId, ResponseHandler.CommanHandler handler) {

        RequestParams params = new RequestParams();
        // Both IDs are put as given, without empty checks.
        params.put("courseId", courseId);
        params.put("lessionId", lessionId);
        post(context, "http://www.edu-platform.example/apppocket/course/user/getCourseBaseInfo", params, handler);
    }

    /**
     * 确认是否离线
     *
     * @param lesionId
     * @param actiontype
     */
    public void checkOffLine(Context context, String userId, String lesionId, String actiontype) {
        // Unlike the other calls here this one is a GET, and with a null handler the caller
        // receives no result.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("lessionId", lesionId);
        params.put("actionType", actiontype);
        get(context, "http://www.edu-platform.example/pocketair/lessionair/isOffLine", params, null);
    }


    /**
     * 获取容器的配置
     *
     * @param handler
     */
    public void getContainerConfig(Context context, ResponseHandler.CommanHandler handler) {
        // Posts with no parameters, and the configuration comes back through the handler.
        RequestParams params = new RequestParams();
        post(context, "http://www.edu-platform.example/apppocket/course/getContainerConfig", params, handler);
    }


}
