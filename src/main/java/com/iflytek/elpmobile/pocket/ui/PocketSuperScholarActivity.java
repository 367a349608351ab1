/*
 * Shows a grade-filtered, paged list of posts, plus an entry to the photo screen that depends on a
 * usage status fetched from the server. onCreateActivity sets up the grade selector, connects
 * DropdownFreshViewManager to the adapter and the data loader, then requests the status and the
 * grade list. A grade change points the loader at the new grade and reloads. onRefresh and
 * onLoadMore ask the loader for a page, and requestCallback parses its JSON into the adapter. The
 * status string is stored as the entry image's tag and read on tap. If the tag is missing, the
 * status is fetched again, and the tap is handled once that fetch succeeds.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.SuperScholarDataLoader;
import com.iflytek.elpmobile.pocket.manager.DropdownFreshViewManager;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.adapter.SuperScholarAdapter;
import com.iflytek.elpmobile.pocket.ui.model.SuperScholarInfo;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 种草列表
 */
public class PocketSuperScholarActivity extends BaseGradeSelectActivity implements View.OnClickListener, DropdownFreshViewManager.ListLoadListener {

    private ImageView superScholarImage;

    private DropdownFreshViewManager listManager = null;
    private SuperScholarAdapter superScholarAdapter = null;

    private SuperScholarDataLoader superScholarPresenter = null;

    /**
     * Set by message 20003 and used once in onResumeActivity, so the reload waits until the screen
     * is resumed.
     */
    private boolean needsRefresh = false; // 是否需要刷新


    /**
     * 打开种草界面
     */
    public static final void start(Context context) {
        if (context != null) {
            Intent _Intent = new Intent();
            _Intent.setClass(context, PocketSuperScholarActivity.class);
            context.startActivity(_Intent);
            PocketTrackUtils.trackEnter();
        }
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pocket_super_scholar);
        // Base-class fields that must be set before setupGradeSelector runs.
        gradeSwitchEnabled = true;
        gradeListUrl = "http://www.study.example/apppocket/topStudent/getGrades";
        setupGradeSelector();

        findViewById(R.id.txt_head_title).setOnClickListener(this);

        superScholarImage = (ImageView) findViewById(R.id.show_super_scholar);
        superScholarImage.setOnClickListener(this);

        listManager = new DropdownFreshViewManager(this);
        listManager.setListLoadListener(this);
        listManager.setMessages(R.string.str_p_no_super_scholar_record, R.string.str_request_data_failure);
        superScholarAdapter = new SuperScholarAdapter(this);
        listManager.setAdapter(superScholarAdapter);
        superScholarPresenter = new SuperScholarDataLoader(this);
        superScholarPresenter.setListener(requestCallback);

        // Silent prefetch: success only stores the tag, and failure leaves it empty so a later tap
        // fetches again with loading shown.
        loadScholarStatus(false);
        showPageLoading();
        loadGradeList();
    }

    /**
     * 检测晒图功能使用状态
     *
     * @param isCheck 是否显示加载并在完成后处理点击
     */
    private void loadScholarStatus(final boolean isCheck) {
        if (isCheck) {
            showLocalLoading(getString(R.string.str_p_opering_text));
        }

        // isCheck is also passed to the request.
        ApiRequests.checkTopStudentConsume(this, isCheck, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String result) {
                // The raw result string becomes the tag. onScholarImageClick parses it with
                // Boolean.parseBoolean, so only "true" in any letter case counts as enabled.
                superScholarImage.setTag(result);
                if (isCheck) {
                    stopLocalLoading();
                    // Handles the tap that started this explicit check. The tag is now a String,
                    // so the click can't start another fetch.
                    onScholarImageClick();
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int code, String errorMsg) {
                if (isCheck) {
                    stopLocalLoading();
                }
            }
        });
    }

    @Override
    public void onPauseActivity() {

    }

    @Override
    public void onResumeActivity() {
        if (needsRefresh) {
            // Cleared first, so each message leads to only one reload.
            needsRefresh = false;
            loadScholarStatus(false);
            loadGradeList();
        }
    }

    @Override
    protected void onGradeChanged(int gradeIndex) {
        String gradeId = getSelectedGrade();
        // The loader gets the new grade before the adapter is cleared and the list is refreshed,
        // so later page requests use that grade.
        superScholarPresenter.loadGrade(gradeId);
        superScholarAdapter.clear();
        listManager.resetList();
        listManager.refreshList();
    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void onClick(View view) {
        // Both taps are ignored while checkTouristAndLogin returns true.
        if (!PocketUiUtils.checkTouristAndLogin(this)) {
            int id = view.getId();
            if (R.id.show_super_scholar == id) { //晒图入口
                onScholarImageClick();
            } else if (R.id.txt_head_title == id) {
                PocketMySuperScholarActivity.launch(this);
                PocketTrackUtils.trackTitleClick();
            }
        }
    }

    private void onScholarImageClick() {
        // 根据Tag判断是否已开启此功能
        if (superScholarImage.getTag() instanceof String) {
            // A tag of "true" opens the photo screen; "false" or "1" shows the reminder instead.
            boolean isUsed = Boolean.parseBoolean((String) superScholarImage.getTag());
            if (isUsed) { // 已开启
                PocketSunPhotoActivity.start(this);
                PocketTrackUtils.trackSunPhotoClick();
            } else { // 尚未开启
                // Only the positive button acts, opening the main screen; cancel does nothing.
                MessageBox.showInfo(this, getString(R.string.str_p_kindly_reminder),
                        getString(R.string.str_p_cancel),
                        getString(R.string.str_p_go_to_see), getString(R.string
                                .str_p_has_not_buy_course_prompt), null, new MessageBox
                                .MessageBoxHandler() {
                            @Override
                            public void commandHandler() {
                                PocketMainActivity.launch(PocketSuperScholarActivity.this);
                            }
                        });
            }
        } else { // Tag不存在,重新获取状态
            // No tag yet: fetch the status with loading shown, then handle the click again on
            // success.
            loadScholarStatus(true);
        }
    }

    private BaseRequest2.ResultListener requestCallback = new BaseRequest2.ResultListener() {
        @Override
        public void onRequestSuccess(BaseRequest2 request, String result) {
            parseGrades(result);
        }

        @Override
        public void onRequestFailure(BaseRequest2 request, int code, String errorMsg) {
            // A failed request ends the load as unsuccessful, with 0 passed as the count argument.
            listManager.finishLoad(false, 0);
        }
    };

    private void parseGrades(String result) {
        List<SuperScholarInfo> scholarList = null;
        try {
            JSONObject _Object = new JSONObject(result);
            Gson gson = new Gson();
            // Parses the "list" field. optString returns an empty string when the field is
            // missing, and Gson gives null for empty input, so that case is shown as a parse
            // error.
            scholarList = gson.fromJson(_Object.optString("list"), new TypeToken<List<SuperScholarInfo>>() {
            }.getType());
        } catch (JsonSyntaxException jse) {
            jse.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block covers normal parsing and both caught exceptions; a null list
            // means any of these failures.
            if (scholarList == null) {
                PocketUiUtils.showParseErrorToast(this);
                listManager.finishLoad(false, 0);
            } else {
                PocketUiUtils.showListData(this, scholarList, superScholarAdapter, listManager);
            }
        }
    }

    @Override
    public void onRefresh(int currentPage) {
        // Refresh and load-more both ask the loader for the page number supplied by the list
        // manager.
        superScholarPresenter.loadPage(currentPage);
    }

    @Override
    public void onLoadMore(int currentPage) {
        superScholarPresenter.loadPage(currentPage);
    }

    @Override
    public boolean onMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case 20003: { // 刷新种草数据
                    needsRefresh = true;
                }
                break;
                case 20012: { //刷新列表
                    listManager.refreshList();
                }
                break;
                default:
                    break;
            }
        }

        // Always returns false, whether or not the message was handled.
        return false;
    }

    @Override
    public void onFragmentMessage(int fromLocation, Object... msgs) {

    }

}
