/*
 * Lets a user whose school year and grade arrive as intent extras pick a province and city, saves
 * that choice to the server and then opens the main screen. The address comes either from a
 * location lookup or from a picker dialog; both write mCurrentProvinceName and mCurrentCityName,
 * which the bottom button later reads. setAddressStr swaps the prompt row for a sized "我在…" goal
 * line. Saving chains two requests: the profile update runs first, then the gift e-card fetch, and
 * only the second one's success starts MainActivity. initView must run before initData, because
 * the location callback writes to the views.
 */
package com.zaltator.ets.ui.addteacher;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnSelelctAddressListener;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.event.ChooseIdentityFinishedEvent;
import com.zaltator.ets.model.wheel.ProvinceItem;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.loginregister.UserChangeInfoRequest;
import com.zaltator.ets.request.resource.EcardGetRequest;
import com.zaltator.ets.request.resource.EcardGetRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.main.MainActivity;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.LocationUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 设定目标
 */
public class ChooseGoalAct extends BaseActivity {
    private static final String LOG_TAG = "ChooseGoalAct";

    private RelativeLayout mLayoutSelectAddress;
    private LinearLayout mLayoutGoal;
    private Button mBtnBottom;
    private TextView mTvAddressHead, mTvAddressCityName, mTvExamType;

    /**
     * An empty mCurrentProvinceName means no address is chosen yet; the location callback checks
     * it so it never overwrites a choice already made in the dialog.
     */
    private String mSchoolYearType, mCurrentProvinceName = "", mCurrentCityName = "";
    private List<ProvinceItem> mProvinceData;
    /**
     * One map holds the ids for both province names and city names, looked up by plain name in
     * updateProvinceInfo.
     */
    private Map<String, String> mProvinceIdData;
    public String mGradeName, mGradeId, mSchoolYearName, mSchoolYearId;

    /**
     * Underline beneath the address text; setAddressStr sets its left margin and width on each
     * call.
     */
    private View mLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_goal);
        setStatusBarColor(getResources().getColor(R.color.top_bar_background_1));
        // The logged-in flag is set before the extras are checked, so it stays set even when the
        // activity finishes at once below.
        EtsApplication.userLoginInfo.setIsLogined(true);
        initIntent();
        // Needs initIntent to have run first, because it reads mSchoolYearId.
        mSchoolYearType = EtsUtils.getSchoolYealType(mSchoolYearId);
        FileLogUtils.i(LOG_TAG, "mSchoolYearName==" + mSchoolYearName + "  mSchoolYearId==" + mSchoolYearId +
                "  mGradeName==" + mGradeName + "  mGradeId==" + mGradeId);
        // On early exit initView and initData never run, so the view fields stay null and no
        // location lookup starts.
        if (TextUtils.isEmpty(mSchoolYearId) || TextUtils.isEmpty(mGradeId) || TextUtils.isEmpty(mSchoolYearType)) {
            FileLogUtils.i(LOG_TAG, "onCreate finish schoolId or gradeId is empty ");
            finish();
            return;
        }
        initView();
        initData();
    }

    /**
     * Missing extras leave the fields null, and onCreate's emptiness check catches that.
     */
    public void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mSchoolYearName = intent.getStringExtra("key_userinfo_school_name_key");
            mSchoolYearId = intent.getStringExtra("key_userinfo_school_id_key");
            mGradeName = intent.getStringExtra("key_userinfo_grade_name_key");
            mGradeId = intent.getStringExtra("key_userinfo_grade_id_key");
        }
    }


    public void initView() {
        initTitle("", "请设定你的考试目标", "");
        mTvTitle.setTextColor(0xff3c3c3c);
        mRlTopBar.setBackgroundColor(0xffffffff);

        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.back_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so the icon would not show at
        // 12x20 dp without setBounds.
        drawable.setBounds(0, 0, DisplayUtils.dp2Px(12), DisplayUtils.dp2Px(20));
        mTvLeft.setCompoundDrawables(drawable, null, null, null);

        mBtnBottom = (Button) findViewById(R.id.btn_bottom);
        mLayoutSelectAddress = (RelativeLayout) findViewById(R.id.layout_select_address);
        mLayoutGoal = (LinearLayout) findViewById(R.id.layout_goal);
        mTvAddressHead = (TextView) findViewById(R.id.tv_address_head);
        mTvAddressCityName = (TextView) findViewById(R.id.tv_city);
        mTvExamType = (TextView) findViewById(R.id.tv_exam_type);

        mLine = findViewById(R.id.v_line);

        // Initial state: only the prompt row is visible until setAddressStr hides it and shows the
        // goal row.
        mLayoutSelectAddress.setVisibility(View.VISIBLE);
        mLayoutGoal.setVisibility(View.GONE);

        mLayoutSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutSelectAddress.setEnabled(false);
                showAddressDialog();
                mLayoutSelectAddress.setEnabled(true);
            }
        });

        // Tapping the goal row reopens the same picker, so the user can change an address that
        // location already filled in.
        mLayoutGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutGoal.setEnabled(false);
                showAddressDialog();
                mLayoutGoal.setEnabled(true);
            }
        });

        mBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnBottom.setEnabled(false);
                // If either name is still empty, updateProvinceInfo returns silently, so a tap
                // before any address is chosen does nothing.
                updateProvinceInfo(mCurrentProvinceName, mCurrentCityName);
                mBtnBottom.setEnabled(true);
            }
        });
    }

    public void initData() {
        // Loaded before location starts, so the dialog and the id lookup have data once an address
        // arrives.
        mProvinceData = EtsUtils.parseProvinceMaptoList();
        mProvinceIdData = EtsUtils.getLocalProvinceIdData();

        FileLogUtils.i(LOG_TAG, "initData SDK_INT = " + Build.VERSION.SDK_INT);
        // On API 23 and above, location starts only from the prompt dialog's click listener; below
        // that it starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DialogUtils.showOpenLocationDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLocation();
                }
            });
        } else {
            startLocation();
        }
    }

    public void startLocation() {
        showLoadProgress();
        LocationUtils.getInstance().starLocation(this, new LocationUtils.OnAddressGeocodListener() {
            @Override
            public void onAddress(String provinceStr, String cityStr) {
                FileLogUtils.i(LOG_TAG, "provinceStr==" + provinceStr + "  cityStr==" + cityStr + "   mCurrentProvinceName==" + mCurrentProvinceName);
                // A dialog choice made while the lookup was pending wins; a later location result
                // is then dropped.
                if (TextUtils.isEmpty(mCurrentProvinceName)) {
                    hidenLoadProgress();
                    // With a blank province or city the progress is still hidden, but the prompt
                    // row stays and the names stay empty.
                    if (!TextUtils.isEmpty(provinceStr) && !TextUtils.isEmpty(cityStr)) {
                        mCurrentProvinceName = provinceStr;
                        mCurrentCityName = cityStr;
                        // View updates are posted to the UI thread in case the geocoder calls back
                        // on another thread.
                        UIUtils.runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setAddressStr(mCurrentProvinceName, mCurrentCityName);
                            }
                        });
                    }
                }
            }
        });
    }


    public void showAddressDialog() {
        // Without province data the tap is ignored and no dialog opens.
        if (mProvinceData == null || mProvinceData.size() <= 0) {
            return;
        }
        // The current names are passed in so the dialog can start at the present selection.
        DialogUtils.showAddressSelectDialog(this, mProvinceData, mCurrentProvinceName, mCurrentCityName, new OnSelelctAddressListener() {
            @Override
            public void onAddressSelect(String mProvinceName, String mCityName) {
                mCurrentProvinceName = mProvinceName;
                mCurrentCityName = mCityName;
                setAddressStr(mProvinceName, mCityName);
            }
        });
    }

    public void setAddressStr(String mProvinceName, String mCityName) {
        if (TextUtils.isEmpty(mProvinceName) && TextUtils.isEmpty(mCityName)) {
            return;
        }
        // Width budget for the head plus the address: 223 dp converted to pixels. Both views reset
        // to 18 sp first, so every call starts from full size rather than from an earlier shrunk
        // size.
        float totalTextSize = DisplayUtils.dp2Px(223);
        mTvAddressCityName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvAddressHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // For direct cities and Hong Kong the city part is dropped, so only the province name
        // shows.
        if (EtsUtils.isDirectCity(mProvinceName) || mProvinceName.contains("香港")) {
            mCityName = "";
        }
        TextPaint mPaint = mTvAddressCityName.getPaint();
        TextPaint headPaint = mTvAddressHead.getPaint();
        // Paint sizes are in pixels, which is why the result is applied later with
        // COMPLEX_UNIT_PX.
        float textSize = mPaint.getTextSize();
        String cityName = mProvinceName + mCityName;
        String titleStr = "我在";
        // Shrink the text until the head and the address fit in one line
        while ((mPaint.measureText(cityName) + headPaint.measureText(titleStr) > totalTextSize) && textSize > 1) {
            textSize = textSize - 1;
            mPaint.setTextSize(textSize);
            headPaint.setTextSize(textSize);
        }

        // Places the underline under the city text, centered in the space left after the head.
        // Example with a 600 px budget, a 100 px head and a 300 px city: 100 + (600 − 300 − 100) /
        // 2 = 200 px, plus 55 dp, minus 1.
        float marginLeft = headPaint.measureText(titleStr) + (totalTextSize - mPaint.measureText(cityName) - headPaint.measureText(titleStr)) / 2f + DisplayUtils.dp2Px(55) - 1;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLine.getLayoutParams();
        params.leftMargin = (int) marginLeft;
        // Two pixels wider than the measured city text.
        params.width = (int) (mPaint.measureText(cityName) + 2);

        mTvAddressCityName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTvAddressHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The exam line takes the same shrunk size so all three lines match.
        mTvExamType.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mTvAddressHead.setText("我在");
        mTvAddressCityName.setText(mProvinceName + mCityName);
        FileLogUtils.i(LOG_TAG, "currentTextSize==" + textSize + "   mSchoolYearType==" + mSchoolYearType +
                "  mProvinceName==" + mProvinceName + "   mCityName==" + mCityName);

        // School year type "3" gets the 高考 line with the province. Type "1" gets 中考 with the
        // province for direct cities, special provinces and Hong Kong, and with the city
        // otherwise. Any other type shows just the city name, which is empty for direct cities and
        // Hong Kong.
        if (TextUtils.equals("3", mSchoolYearType)) {
            mTvExamType.setText(String.format("将迎战%s高考", mProvinceName));
        } else if (TextUtils.equals("1", mSchoolYearType)) {
            if (EtsUtils.isDirectCity(mProvinceName) || EtsUtils.isSpecialProvince(mProvinceName) || mProvinceName.contains("香港")) {
                mTvExamType.setText(String.format("将迎战%s中考", mProvinceName));
            } else {
                mTvExamType.setText(String.format("将迎战%s中考", mCityName));
            }
        } else {
            mTvExamType.setText(mCityName);
        }

        mLayoutGoal.setVisibility(View.VISIBLE);
        mLayoutSelectAddress.setVisibility(View.GONE);
        mBtnBottom.setEnabled(true);
    }

    public void updateProvinceInfo(String provinceName, String cityName) {
        if (mProvinceIdData == null || mProvinceIdData.size() == 0 || StringUtils.strEmpty(provinceName) || StringUtils.strEmpty(cityName)) {
            return;
        }
        // An unknown name gives null, which the strEmpty check below treats as a reason to stop.
        final String provinceId = mProvinceIdData.get(provinceName);
        String cityId = mProvinceIdData.get(cityName);
        // For direct cities and Hong Kong the province id also serves as the city id, whatever the
        // city lookup returned.
        if (EtsUtils.isDirectCity(provinceName) || provinceName.contains("香港")) {
            cityId = provinceId;
        }
        FileLogUtils.i(LOG_TAG, "provinceName==" + provinceName + "  provinceId==" + provinceId + "  cityName==" + cityName + "  cityId==" + cityId);
        // If either id cannot be resolved, nothing is sent and the user sees no message.
        if (StringUtils.strEmpty(provinceId) || StringUtils.strEmpty(cityId)) {
            return;
        }
        updateUserInfo(provinceName, provinceId, cityName, cityId);
    }

    public void updateUserInfo(final String provinceName, final String provinceId, final String cityName, final String cityId) {
        // Only the error paths hide the progress; on success it stays up until the screen
        // finishes.
        showLoadProgress();
        UserChangeInfoRequest req = new UserChangeInfoRequest(ChooseGoalAct.this);
        req.setProvince_id(provinceId);
        req.setCity_id(cityId);
        req.setSchool_year_id(mSchoolYearId);
        req.setGrade_id(mGradeId);

        req.setUiDataListener(new UIDataListener<BaseRespone>() {
            @Override
            public void onSuccess(BaseRespone data) {
                // The shared login info changes only after the server accepts the update.
                EtsApplication.userLoginInfo.setUserProvinceName(provinceName);
                EtsApplication.userLoginInfo.setUserProvinceId(provinceId);
                EtsApplication.userLoginInfo.setUserCityName(cityName);
                EtsApplication.userLoginInfo.setUserCityId(cityId);
                EtsApplication.userLoginInfo.setUserSchoolYearName(mSchoolYearName);
                EtsApplication.userLoginInfo.setUserSchoolYearId(mSchoolYearId);
                EtsApplication.userLoginInfo.setUserGradeName(mGradeName);
                EtsApplication.userLoginInfo.setUserGradeId(mGradeId);

                // Computes the same value as mSchoolYearType, since it reads the same school year
                // id.
                boolean isMiddle = TextUtils.equals("1", EtsUtils.getSchoolYealType(mSchoolYearId));
                getGiftEcard(isMiddle);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                hidenLoadProgress();
                UIUtils.showErrorMsg(errorCode);
            }
        });
        req.sendPostRequest();
    }

    public void getGiftEcard(final boolean isMiddle) {
        EcardGetRequest request = new EcardGetRequest(ChooseGoalAct.this);
        request.setUiDataListener(new UIDataListener<EcardGetRes>() {
            @Override
            public void onSuccess(EcardGetRes data) {
                // Stored before the null checks below, so a null response is passed on as well.
                EtsUtils.setEcardBeanInfo(data);
                Intent mIntent = new Intent(ChooseGoalAct.this, MainActivity.class);
                // A gift is attached only when it has a non-empty resource id; it carries the
                // isMiddle flag set below.
                if (data != null && data.getGift() != null && !TextUtils.isEmpty(data.getGift().getResource_id())) {
                    EcardGetRes.Gift gift = data.getGift();
                    gift.setMiddle(isMiddle);
                    mIntent.putExtra("key_ecard_get_bean_key", gift);
                }
                // Posted before MainActivity starts and this activity finishes.
                EventBus.getDefault().post(new ChooseIdentityFinishedEvent());
                startActivity(mIntent);
                finish();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // The profile is already saved at this point, so tapping the button again resends
                // both requests.
                hidenLoadProgress();
                UIUtils.showErrorMsg(errorCode);
            }
        });
        request.sendPostRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the location callback so it cannot touch this activity's views after
        // destruction.
        LocationUtils.getInstance().removeLocationListener();
    }

}
