/*
 * Shows the result screen after a class purchase. onCreate reads the extras written by launch,
 * removes the paid courses from the cart when the payment came from the trolley, builds the views,
 * then asks the server for follow-up info and records a tracking event. The server reply decides
 * which optional sections appear: a teacher WeChat card, a QQ-group prompt shown only when that
 * card is hidden, and a voucher list. onPause broadcasts message 3004 to other screens, and the
 * "my course" button opens either one course's homepage or the course list.
 */
package com.iflytek.elpmobile.pocket.ui.pay;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.HeadView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.manager.CartManager;
import com.iflytek.elpmobile.pocket.manager.MessageDispatcher;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.MyCourseListActivity;
import com.iflytek.elpmobile.pocket.ui.PocketMainActivity;
import com.iflytek.elpmobile.pocket.ui.adapter.VoucherAdapter;
import com.iflytek.elpmobile.pocket.ui.coursehomepage.CourseHomepageActivity;
import com.iflytek.elpmobile.pocket.ui.fragment.PocketMainFragment;
import com.iflytek.elpmobile.pocket.ui.model.PayCourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.PaySucceedInfo;
import com.iflytek.elpmobile.pocket.ui.model.PaySuccessVoucher;
import com.iflytek.elpmobile.pocket.ui.model.QQInfo;
import com.iflytek.elpmobile.pocket.ui.model.WxInfo;
import com.iflytek.elpmobile.pocket.ui.utils.CoinUtils;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.widget.JoinQQGroupDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 口袋教室-支付完成界面
 *
 */
public class PocketClassPaySuccessActivity extends BaseActivity implements View.OnClickListener{

    private HeadView headView;

    private ArrayList<PayCourseInfo> courses;

    private TextView joinQqText;

    private ImageView logoImage;

    private String pendingCourseTag; //分享完成后用于比对的标识

    private String courseIds; //支付链接的课程id列表

    private String orderId; //支付链接的orderId

    private String from; //支付链接的来源

    private String url; //传入的url

    private boolean share = true; //是否展示分享弹框

    private boolean hasMergeCourse; //是否有合并排期的课程

    private boolean fromTrolley = false;//是否从购物车支付过来

    private QQInfo qqInfo;

    private LinearLayout teacherWxLayout;

    private TextView teacherWxText;

    private TextView copyText;

    private RecyclerView voucherList;

    private VoucherAdapter voucherAdapter;

    private LinearLayout voucherContainer;

    private JoinQQGroupDialog joinQqDialog;

    private boolean coinRewarded = false;

    /**
     * Builds the intent for this screen; each extra key must match the key onCreate reads. ids is
     * the course id string later handed to the cart and to the server request, and courses travels
     * as a Serializable ArrayList.
     */
    public static void launch(Activity activity, String ids, String orderId, ArrayList<PayCourseInfo> courses, String from, String url, boolean share, boolean hasMergeCourse){
        Intent intent = new Intent(activity, PocketClassPaySuccessActivity.class);
        intent.putExtra("courseIDs", ids);
        intent.putExtra("orderId", orderId);
        intent.putExtra("from", from);
        intent.putExtra("courses", courses);
        intent.putExtra("url", url);
        intent.putExtra("share", share);
        intent.putExtra("hasMergeCourse", hasMergeCourse);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_paysuccess);
        // Any exception while reading extras skips the remaining assignments, so later fields keep
        // their defaults (share true, hasMergeCourse false, fromTrolley false). The views are
        // still built and the request still sent.
        try {
            Intent intent = getIntent();
            courses = (ArrayList<PayCourseInfo>) intent.getSerializableExtra("courses");
            from = intent.getStringExtra("from");
            courseIds = intent.getStringExtra("courseIDs");
            orderId = intent.getStringExtra("orderId");
            // Both the native cart ("trolley") and the web cart ("web_trolley") count as cart
            // payments, so the purchased ids are removed from CartManager and fromTrolley is set
            // for tracking.
            if (from != null && ("trolley".equals(from) || "web_trolley".equals(from))) {
                CartManager.getInstance().removeCourses(courseIds);
                fromTrolley = true;
            }else{
                fromTrolley = false;
            }
            url = intent.getStringExtra("url");
            share = intent.getBooleanExtra("share", true);
            hasMergeCourse = intent.getBooleanExtra("hasMergeCourse", false);
        }catch (Exception e){
            e.printStackTrace();
        }
        initViews();

        requestPaySuccessInfo();

        // The tracking call runs right after the request is sent, not after its reply, so it is
        // logged even when the request fails.
        PocketTrackUtils.trackPaySuccess(courseIds, orderId, fromTrolley);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Message msg = Message.obtain();
        // Reads "from" from the intent again instead of the field. Only a "detail" source with at
        // least one course puts the first course id in msg.obj; otherwise obj stays null.
        String from = getIntent().getStringExtra("from");
        boolean isFromDetail = "detail".equals(from);
        if(isFromDetail && !ListUtils2.isEmpty(courses)){
            msg.obj = courses.get(0).getCourseId();
        }
        msg.what = 3004;
        // The same Message instance goes both to every activity known to the activity manager and
        // to PocketMainFragment through the dispatcher.
        ManagerRegistry.getInstance().getActivityManager2().sendMessageToAll(msg);
        MessageDispatcher.getInstance().sendTo(msg, PocketMainFragment.class);
    }

    public void initViews() {
        headView = (HeadView)findViewById(R.id.head_view);
        joinQqText = (TextView)findViewById(R.id.tv_join_qq);
        // The QQ prompt, voucher container and WeChat card all start hidden, and only the server
        // reply can show them.
        joinQqText.setVisibility(View.GONE);
        headView.setHeadTitle("支付结果");
        headView.setRightViewStatus(View.GONE);

        headView.setHeadListener(new HeadView.HeadListener() {
            @Override
            public void onRightViewClick(View rightView1, View rightView2) {
            }

            @Override
            public void onLeftViewClick() {
                PocketClassPaySuccessActivity.this.finish();
            }
        });
        findViewById(R.id.txt_my_course).setOnClickListener(this);

        voucherContainer = (LinearLayout)findViewById(R.id.ll_voucher_container);
        voucherContainer.setVisibility(View.GONE);

        voucherList = (RecyclerView)findViewById(R.id.rv_course_vouchers);


        LinearLayoutManager ms = new LinearLayoutManager(voucherList.getContext());
        ms.setOrientation(LinearLayoutManager.VERTICAL);
        voucherList.setLayoutManager(ms);
        // Starts with null data; setData fills it once the reply carries vouchers.
        voucherAdapter = new VoucherAdapter(this, null);
        voucherAdapter.setOnVoucherClickListener(new VoucherAdapter.VoucherClickListener() {
            @Override
            public void onVoucherClick(String id) {
                PocketTrackUtils.trackVoucherClick(orderId, id);
                PocketMainActivity.launch(PocketClassPaySuccessActivity.this);
            }
        });
        voucherList.setAdapter(voucherAdapter);

        teacherWxLayout = (LinearLayout)findViewById(R.id.ll_teacher_wx_info);
        teacherWxLayout.setVisibility(View.GONE);
        teacherWxText = (TextView)findViewById(R.id.tv_wx_info);
        copyText = (TextView)findViewById(R.id.tv_copy);
    }

    private void requestPaySuccessInfo(){
        // On success the JSON body is parsed into PaySucceedInfo, and Gson yields null for an
        // empty body, which leaves every section hidden. The failure callback does nothing, so the
        // screen keeps only its static content.
        ApiRequests.getPaySucceedInfo(courseIds, orderId, this, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String result) {
                Gson gson = new Gson();
                final PaySucceedInfo paySucceedInfo = gson.fromJson(result, PaySucceedInfo.class);

                if(paySucceedInfo != null){
                    List<PaySuccessVoucher> voucherList = paySucceedInfo.getUserVouchers();
                    final WxInfo wxInfo =  paySucceedInfo.getWeChatInfo();
                    final QQInfo qqInfo = paySucceedInfo.getQqInfo();
                    //展示老师的微信号
                    if(wxInfo == null || TextUtils.isEmpty(wxInfo.getCode()) || TextUtils.isEmpty(wxInfo.getTeacherName())){
                       teacherWxLayout.setVisibility(View.GONE);
                    }else{
                        teacherWxLayout.setVisibility(View.VISIBLE);
                        // The string resource is filled with the teacher name first and the code
                        // second.
                        String teacherWxInfo = String.format(getResources().getString(R.string.teacher_wx_info), wxInfo.getTeacherName(), wxInfo.getCode());
                        teacherWxText.setText(teacherWxInfo);
                        copyText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PocketTrackUtils.trackCopyWxCode(orderId);
                                String code = wxInfo.getCode();
                                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                                // Only the bare code goes to the clipboard, not the formatted
                                // sentence shown on screen.
                                cmb.setPrimaryClip(ClipData.newPlainText("text", code));
                                CustomToast.showToast(PocketClassPaySuccessActivity.this, getResources().getString(R.string.copy_success), 2000);
                            }
                        });
                    }
                    //未展示老师微信信息时才展示加入QQ群
                    if(qqInfo != null && !TextUtils.isEmpty(qqInfo.getAdKey()) && !TextUtils.isEmpty(qqInfo.getCode()) && teacherWxLayout.getVisibility() != View.VISIBLE){
                        joinQqText.setVisibility(View.VISIBLE);
                        joinQqText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                joinQqDialog = JoinQQGroupDialog.showJoinQQGroupDialog(PocketClassPaySuccessActivity.this, qqInfo);
                            }
                        });

                        // The dialog is posted to the main looper so it opens after the current
                        // callback ends. isFinishing stops it from opening on a closing screen,
                        // and the try keeps a failed show from crashing.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(!isFinishing()) {
                                    try{
                                        joinQqDialog = JoinQQGroupDialog.showJoinQQGroupDialog(PocketClassPaySuccessActivity.this, qqInfo);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }else{
                        joinQqText.setVisibility(View.GONE);
                    }

                    // An empty or null voucher list hides the whole voucher container.
                    if(!ListUtils2.isEmpty(voucherList)){
                        voucherContainer.setVisibility(View.VISIBLE);
                        if (voucherAdapter != null) {
                            voucherAdapter.setData(voucherList);
                        }
                    }else{
                        voucherContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int errorCode, String message) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.txt_my_course) {
            boolean handled = false;
            // Goes straight to a course homepage only for exactly one course with no merged
            // schedule. For example, two courses, or one course with hasMergeCourse set, fall
            // through to the course list.
            if (!ListUtils2.isEmpty(courses) && courses.size() == 1 && !hasMergeCourse){
                final PayCourseInfo courseInfo = courses.get(0);
                if (courseInfo != null) {
                    //只有一门课程时直接进入课程主页
                    CourseHomepageActivity.launch(this, courseInfo.getCourseId());
                    handled = true;
                }
            }

            if (!handled) {
                // The course list opens only while a PocketMainFragment is registered with the
                // dispatcher; otherwise the click does nothing.
                PocketMainFragment fragment = (PocketMainFragment)MessageDispatcher.getInstance().findHandler(PocketMainFragment.class);
                if (fragment != null) {
                    MyCourseListActivity.launch(PocketClassPaySuccessActivity.this);
                }
            }
        }
    }

    @Override
    public boolean onMessage(Message msg) {
        // A null message is reported as unhandled, and every other message is reported as handled,
        // whatever its code.
        if (msg == null){
            return false;
        }
        switch (msg.what){
            case 8000:
                rewardShareCoin(msg.obj.toString());
                return true;
            default:
                return true;
        }
    }

    /**
     * Awards share coins only when the id matches pendingCourseTag. coinRewarded turns true only
     * on success, so later messages skip the award, while a failure leaves it false and a later
     * message can try again.
     */
    private void rewardShareCoin(String id) {
        if (!coinRewarded) {
            if (TextUtils.equals(pendingCourseTag, id)) {
                CoinUtils.addCoin(CoinUtils.AddCoinType.SHARE_COURSE, new CoinUtils.CoinCallback() {
                    @Override
                    public void onSuccess() {
                        coinRewarded = true;
                    }

                    @Override
                    public void onFailure() {
                        coinRewarded = false;
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses only the most recently shown dialog, because both the auto-show and the click
        // path overwrite joinQqDialog.
        if(joinQqDialog != null && joinQqDialog.isShowing()){
            joinQqDialog.dismiss();
        }
    }
}
