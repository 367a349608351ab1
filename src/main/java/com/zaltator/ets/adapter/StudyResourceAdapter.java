/*
 * Binds a list of study-resource E-card records to list rows, each showing the card's credentials,
 * the student and teacher binding, and two tabs that toggle mutually exclusive detail panels.
 * getView reuses rows through a holder kept as the view tag, then initCardHiden fills texts and
 * click listeners and initSelectStatu marks the row matching the current resource id. Open panels
 * are remembered per position as strings in two lists so they are restored after view recycling.
 * Tapping the use button runs a chain of checks (mobile support, activation, disabled); activation
 * may send an add request first, and a valid pick notifies the listener and moves the selected
 * mark from mPreHolder to the tapped row.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.ResourceAddRequest;
import com.zaltator.ets.request.resource.ResourceAddRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;
import com.zaltator.ets.widget.TextImgView;

import java.util.ArrayList;
import java.util.List;

public class StudyResourceAdapter extends BaseAdapter {

    /**
     * Host callback for selecting a resource and adding a teacher; addTeacher checks it for null
     * before calling.
     */
    private SelectDefResourceListener mSelectDefResourceListener;
    private List<StudyResourceBean> mData;
    private Context context;
    /**
     * Holder of the row currently showing the selected mark, so a later selection can clear that
     * mark before marking the new row.
     */
    private StudyResourceHolder mPreHolder;
    /**
     * Positions, as decimal strings, whose E-card detail panel is open; for example opening row 3
     * adds "3", and initCardHiden reads it to reopen the panel on rebind.
     */
    private List<String> mSelectCardInfoList;
    /**
     * Positions, as decimal strings, whose student detail panel is open, kept the same way as the
     * E-card list.
     */
    private List<String> mSelectStudentInfoList;

    public interface SelectDefResourceListener {
        /**
         * Called with the row position once a resource passes every check in the use-button chain,
         * or after activation succeeds.
         */
        void chanageDefResource(int position);

        /**
         * Called when the add-teacher tip of a row without a bound teacher is tapped.
         */
        void resAddTeacher(int position);
    }

    /**
     * Caches the child views of one item_study_resource row so rebinding a recycled row needs no
     * repeated lookups.
     */
    public class StudyResourceHolder {
        public CircleImageView mCivTeacherAvatar;
        public CircleImageView mCivStudentAvatar;
        public ImageView mIvDefSelected;
        public TextImgView mCivBtn;
        public LinearLayout mLlECardDetailInfo;
        public LinearLayout mLlStudentDetailInfo;
        public TextView mTvTeacherName;
        public TextView mTvStudentName;
        /**
         * Tab that toggles the E-card panel; its layout params are moved depending on whether a
         * teacher is bound.
         */
        public TextImgView mTvECardInfo;
        /**
         * Tab that toggles the student panel; its click listener is only set on rows with a bound
         * teacher.
         */
        public TextImgView mTvStudentInfo;
        public TextView mTvCardAccount;
        public TextView mTvResTitle;
        public TextView mTvCardPassword;
        public TextView mTvCardExpireTime;
        public TextView mTvSchoolName;
        public TextView mTvGradName;
        public TextView mTvStudentNumName;
        public TextView mTvParentPhone;
        public TextView mTvUseRes;
        public View mLine1;
        public View mSelectCardSplitLine;
        public ImageView mIvInteraction;
        /**
         * Indicator under the open tab: left margin 50dp for the E-card tab, 205dp for the student
         * tab.
         */
        public ImageView mIvSelectIndicator;
        public TextView mTvAddTeacherTip;

        public StudyResourceHolder(View rootView) {
            mCivTeacherAvatar = (CircleImageView) rootView.findViewById(R.id.civ_teacher_avatar);
            mCivStudentAvatar = (CircleImageView) rootView.findViewById(R.id.civ_student_avatar);
            mIvDefSelected = (ImageView) rootView.findViewById(R.id.iv_def_selected);
            mLlECardDetailInfo = (LinearLayout) rootView.findViewById(R.id.ll_e_card_detail_info);
            mLlStudentDetailInfo = (LinearLayout) rootView.findViewById(R.id.ll_student_detail_info);
            mTvTeacherName = (TextView) rootView.findViewById(R.id.tv_teacher_name);
            mTvStudentName = (TextView) rootView.findViewById(R.id.tv_student_name);
            mTvECardInfo = (TextImgView) rootView.findViewById(R.id.tv_e_card_info);
            mTvStudentInfo = (TextImgView) rootView.findViewById(R.id.tv_student_info);
            mTvCardAccount = (TextView) rootView.findViewById(R.id.tv_card_account);
            mTvResTitle = (TextView) rootView.findViewById(R.id.tv_card_name);
            mTvCardPassword = (TextView) rootView.findViewById(R.id.tv_card_password);
            mTvCardExpireTime = (TextView) rootView.findViewById(R.id.tv_card_expire_time);
            mTvSchoolName = (TextView) rootView.findViewById(R.id.tv_school_name);
            mTvGradName = (TextView) rootView.findViewById(R.id.tv_grad_name);
            mTvStudentNumName = (TextView) rootView.findViewById(R.id.tv_student_num_name);
            mTvParentPhone = (TextView) rootView.findViewById(R.id.tv_parent_phone);
            mTvUseRes = (TextView) rootView.findViewById(R.id.tv_use_res);
            mLine1 = rootView.findViewById(R.id.v_line1);
            mSelectCardSplitLine = rootView.findViewById(R.id.iv_select_card);
            mIvInteraction = (ImageView) rootView.findViewById(R.id.iv_interaction);
            mIvSelectIndicator = (ImageView) rootView.findViewById(R.id.iv_select_indicator);
            mTvAddTeacherTip = (TextView) rootView.findViewById(R.id.tv_add_teacher_tip);

            // Storing the holder as the tag lets getView recover it from a recycled convertView.
            rootView.setTag(this);
        }
    }

    public StudyResourceAdapter(Context context, List<StudyResourceBean> data, SelectDefResourceListener selectDefResourceListener) {
        super();
        this.context = context;
        // The caller's list is stored as is; confirmBind later writes status and mobile into its
        // beans.
        mData = data;
        // Both open-panel lists start empty, so every row starts collapsed.
        mSelectCardInfoList = new ArrayList<String>();
        mSelectStudentInfoList = new ArrayList<String>();
        mSelectDefResourceListener = selectDefResourceListener;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so getView never reads mData in that case.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null; an out-of-range position still throws from the list.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyResourceHolder holder;
        // A row is inflated only when no recycled view is offered; the holder constructor tags it.
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_study_resource);
            holder = new StudyResourceHolder(convertView);
        } else {
            holder = (StudyResourceHolder) convertView.getTag();
        }

        // Every field is rewritten from the bean because a recycled holder still shows the
        // previous row's state.
        initShowData(position, holder);
        return convertView;
    }

    private void initShowData(int position, StudyResourceHolder holder) {
        // Content and panels are bound first, then the selected mark, which may also replace
        // mPreHolder.
        initCardHiden(holder, position);
        initSelectStatu(holder, position);
    }

    /**
     * 当前选择的资源且E卡支持移动端、已激活、未被禁用时，显示已选中标记
     */
    private void initSelectStatu(StudyResourceHolder holder, int position) {
        StudyResourceBean resourceBean = mData.get(position);
        int selectResourceId = EtsUtils.getResCurrId();
        boolean isHideUseRes = false;
        // Only the row whose resource id equals the stored current id can get the mark, and only
        // if it also passes all three card checks.
        if (selectResourceId == resourceBean.getmResId()) {
            if (EtsUtils.getIsEcardSupportMobile(resourceBean.isMobile_support()) && EtsUtils.getIsEcardActived(resourceBean.getStatus(), resourceBean.getMobile()) && !EtsUtils.eCardWasDisable(resourceBean.getStatus())) {
                isHideUseRes = true;
            } else {
                isHideUseRes = false;
            }
        }

        // Rows that fail any check show the use button instead of the mark, even when their id
        // matches.
        if (isHideUseRes) {
            holder.mIvDefSelected.setVisibility(View.VISIBLE);
            holder.mTvUseRes.setVisibility(View.GONE);
            // Remembered so hideUseResource can clear this mark when another row is chosen.
            mPreHolder = holder;
        } else {
            holder.mIvDefSelected.setVisibility(View.GONE);
            holder.mTvUseRes.setVisibility(View.VISIBLE);
        }
    }

    private void addTeacher(int position) {
        if (mSelectDefResourceListener != null) {
            mSelectDefResourceListener.resAddTeacher(position);
        }
    }


    private void initCardHiden(final StudyResourceHolder holder, final int position) {
        // Final so the click listeners below can capture the bean and position.
        final StudyResourceBean resourceBean = mData.get(position);

        // The string concatenation turns a null title into the text "null" instead of throwing.
        holder.mTvResTitle.setText("" + resourceBean.getmResTitle());
        // Listeners are set on every bind, replacing whatever a recycled row carried from an
        // earlier position.
        holder.mTvECardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showECardDetail(holder, position);
            }
        });

        // The panel is forced GONE before calling the toggle, so the toggle opens it instead of
        // closing it; for example position 2 in the card list is set GONE, showECardDetail sees
        // GONE, opens it and keeps "2". The card list is checked first, so it wins if both lists
        // hold the position.
        if (mSelectCardInfoList.contains(position + "")) {
            holder.mLlECardDetailInfo.setVisibility(View.GONE);
            showECardDetail(holder, position);
        } else if (mSelectStudentInfoList.contains(position + "")) {
            holder.mLlStudentDetailInfo.setVisibility(View.GONE);
            showStudentDetail(holder, position);
        } else {
            // No open panel: both panels, tab colors, indicator and split line are reset, because
            // a recycled row may still show them.
            holder.mLlECardDetailInfo.setVisibility(View.GONE);
            holder.mTvECardInfo.setTextColor(0xFF3AD56F);
            holder.mLlStudentDetailInfo.setVisibility(View.GONE);
            holder.mTvStudentInfo.setTextColor(0xFF3AD56F);
            holder.mIvSelectIndicator.setVisibility(View.GONE);
            holder.mSelectCardSplitLine.setVisibility(View.GONE);
        }
        holder.mTvCardAccount.setText("账号 : " + resourceBean.getmCardAccount());
        holder.mTvCardPassword.setText("密码 : " + resourceBean.getmCardPassword());
        // Test cards hide the expiry line; other cards show the date from convertExpireTime, which
        // may be empty.
        if (resourceBean.isTestEcard()) {
            holder.mTvCardExpireTime.setVisibility(View.GONE);
        } else {
            holder.mTvCardExpireTime.setVisibility(View.VISIBLE);
            holder.mTvCardExpireTime.setText("过期时间 : " + convertExpireTime(resourceBean.getExpire_time()));
        }
        holder.mTvSchoolName.setText("学校 : " + resourceBean.getmSchoolName());
        // The grade is followed by the class name in full-width parentheses.
        holder.mTvGradName.setText("班级 : " + resourceBean.getmGradName() + "（" + resourceBean.getClass_name() + "）班");
        holder.mTvStudentNumName.setText("学号 : " + resourceBean.getmStudentNumName());
        holder.mTvParentPhone.setText("家长手机 : " + resourceBean.getmParentPhone());

        // Checks run in order: no mobile support shows a toast, not activated offers activation,
        // disabled shows an info dialog, and only a card passing all three is selected.
        holder.mTvUseRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EtsUtils.getIsEcardSupportMobile(resourceBean.isMobile_support())) {
                    UIUtils.showShortToast("此E卡不支持移动端");
                } else if (!EtsUtils.getIsEcardActived(resourceBean.getStatus(), resourceBean.getMobile())) {
                    showEcardActivDialog(holder, position);
                } else if (EtsUtils.eCardWasDisable(resourceBean.getStatus())) {
                    showEcardDisableDialog(position);
                } else {
                    hideUseResource(holder, position);
                }
            }
        });

        //设置老师的头像跟名称
        boolean isBindTeacher = resourceBean.isBindTeacher();
        // With a bound teacher the student tab, names and both avatars are shown; otherwise the
        // add-teacher tip replaces them.
        if (isBindTeacher) {
            holder.mTvStudentInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStudentDetail(holder, position);
                }
            });
            holder.mTvTeacherName.setText("" + resourceBean.getmTeacherName());
            String studentName = resourceBean.getStudent_name();
            // An empty student name falls back to the logged-in user's name.
            if (StringUtils.strEmpty(studentName)) {
                studentName = EtsApplication.userLoginInfo.getUserName();
            }
            holder.mTvStudentName.setText("" + studentName);
            holder.mCivTeacherAvatar.setAvatarUrl(resourceBean.getTeacher_cover(), R.mipmap.user_def_icon);
            // The student avatar always comes from the logged-in user's bitmap, not from the bean.
            holder.mCivStudentAvatar.setImageBitmap(EtsApplication.userLoginInfo.getUserAvatar());
            showTeacherStudentBindInfo(holder);
        } else {
            hidenTeacherStudentBindInfo(holder, position);
        }
    }

    /**
     * Hides the binding views, shows the add-teacher tip and moves the E-card tab down to 140dp,
     * centered horizontally.
     */
    private void hidenTeacherStudentBindInfo(final StudyResourceHolder holder, final int position) {
        holder.mTvStudentInfo.setVisibility(View.GONE);
        holder.mCivStudentAvatar.setVisibility(View.GONE);
        holder.mCivTeacherAvatar.setVisibility(View.GONE);
        holder.mIvInteraction.setVisibility(View.GONE);
        holder.mTvTeacherName.setVisibility(View.GONE);
        holder.mTvStudentName.setVisibility(View.GONE);
        holder.mLine1.setVisibility(View.GONE);
        holder.mTvAddTeacherTip.setVisibility(View.VISIBLE);
        // The existing layout params object is changed in place and takes effect when the row is
        // next laid out.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mTvECardInfo.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.dp2Px(140);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The tip passes the captured position to the host through addTeacher.
        holder.mTvAddTeacherTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTeacher(position);
            }
        });
    }

    /**
     * Reverses hidenTeacherStudentBindInfo so a recycled row that had no teacher shows the binding
     * views again.
     */
    private void showTeacherStudentBindInfo(final StudyResourceHolder holder) {
        holder.mTvStudentInfo.setVisibility(View.VISIBLE);
        holder.mTvECardInfo.setVisibility(View.VISIBLE);
        holder.mCivStudentAvatar.setVisibility(View.VISIBLE);
        holder.mCivTeacherAvatar.setVisibility(View.VISIBLE);
        holder.mTvTeacherName.setVisibility(View.VISIBLE);
        holder.mTvStudentName.setVisibility(View.VISIBLE);
        holder.mIvInteraction.setVisibility(View.VISIBLE);
        holder.mLine1.setVisibility(View.VISIBLE);
        holder.mTvAddTeacherTip.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mTvECardInfo.getLayoutParams();
        layoutParams.topMargin = UIUtils.dip2px(204);
        layoutParams.leftMargin = 0;
        // Passing 0 as the rule subject removes the centering rule that
        // hidenTeacherStudentBindInfo may have added to this recycled row.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);


    }

    /**
     * Toggles the student panel; opening it also closes an open E-card panel and drops that
     * position from the card list, so each row records at most one open panel.
     */
    private void showStudentDetail(final StudyResourceHolder finalHolder, int position) {
        int eTeacherVisiable = finalHolder.mLlStudentDetailInfo.getVisibility();
        if (eTeacherVisiable == View.VISIBLE) {
            finalHolder.mLlStudentDetailInfo.setVisibility(View.GONE);
            finalHolder.mTvStudentInfo.setTextColor(0xFF3AD56F);
            finalHolder.mSelectCardSplitLine.setVisibility(View.GONE);
            finalHolder.mIvSelectIndicator.setVisibility(View.GONE);
            // Because the argument is a String, this calls remove(Object) and drops the matching
            // value rather than an index.
            mSelectStudentInfoList.remove(position + "");
        } else {
            int eCardInfoVisiable = finalHolder.mLlECardDetailInfo.getVisibility();
            if (eCardInfoVisiable == View.VISIBLE) {
                finalHolder.mLlECardDetailInfo.setVisibility(View.GONE);
                finalHolder.mTvECardInfo.setTextColor(0xFF3AD56F);
                mSelectCardInfoList.remove(position + "");
            }
            finalHolder.mLlStudentDetailInfo.setVisibility(View.VISIBLE);
            finalHolder.mTvStudentInfo.setTextColor(ContextCompat.getColor(context, R.color.system_color));
            finalHolder.mSelectCardSplitLine.setVisibility(View.VISIBLE);
            finalHolder.mIvSelectIndicator.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) finalHolder.mIvSelectIndicator.getLayoutParams();
            layoutParams.leftMargin = UIUtils.dip2px(205);
            // The guard keeps each position in the list only once across repeated opens.
            if (!mSelectStudentInfoList.contains(position + "")) {
                mSelectStudentInfoList.add(position + "");
            }
        }
    }

    /**
     * Mirror of showStudentDetail for the E-card panel: closes an open student panel before
     * opening this one.
     */
    private void showECardDetail(final StudyResourceHolder finalHolder, int position) {
        int eCardInfoVisiable = finalHolder.mLlECardDetailInfo.getVisibility();
        if (eCardInfoVisiable == View.VISIBLE) {
            finalHolder.mLlECardDetailInfo.setVisibility(View.GONE);
            finalHolder.mTvECardInfo.setTextColor(0xFF3AD56F);
            finalHolder.mSelectCardSplitLine.setVisibility(View.GONE);
            finalHolder.mIvSelectIndicator.setVisibility(View.GONE);
            mSelectCardInfoList.remove(position + "");
        } else {
            int eTeacherVisiable = finalHolder.mLlStudentDetailInfo.getVisibility();
            if (eTeacherVisiable == View.VISIBLE) {
                finalHolder.mLlStudentDetailInfo.setVisibility(View.GONE);
                finalHolder.mTvStudentInfo.setTextColor(0xFF3AD56F);
                mSelectStudentInfoList.remove(position + "");
            }
            finalHolder.mLlECardDetailInfo.setVisibility(View.VISIBLE);
            finalHolder.mTvECardInfo.setTextColor(ContextCompat.getColor(context, R.color.system_color));
            finalHolder.mSelectCardSplitLine.setVisibility(View.VISIBLE);
            finalHolder.mIvSelectIndicator.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) finalHolder.mIvSelectIndicator.getLayoutParams();
            // 50dp places the indicator under the E-card tab, against 205dp for the student tab.
            layoutParams.leftMargin = UIUtils.dip2px(50);
            if (!mSelectCardInfoList.contains(position + "")) {
                mSelectCardInfoList.add(position + "");
            }
        }
    }

    private void hideUseResource(StudyResourceHolder holder, int position) {
        // The host is told first, then the mark moves from the previous holder to this row.
        mSelectDefResourceListener.chanageDefResource(position);
        if (mPreHolder != null) {
            mPreHolder.mIvDefSelected.setVisibility(View.GONE);
            mPreHolder.mTvUseRes.setVisibility(View.VISIBLE);
        }
        holder.mIvDefSelected.setVisibility(View.VISIBLE);
        holder.mTvUseRes.setVisibility(View.GONE);
        mPreHolder = holder;
    }


    /*
    格式化过期时间
     */
    public String convertExpireTime(String expireTime) {
        // Returns an empty string when the input is empty, malformed or throws while parsing.
        StringBuffer buf = new StringBuffer("");
        try {
            // The dash must exist and cannot be the first character, which also rules out a
            // leading sign.
            if (!TextUtils.isEmpty(expireTime) && expireTime.indexOf('-') > 0) {
                // Only the part before the first space is used, so any time of day is dropped.
                String[] split = expireTime.split(" ");     //将时间进行date  和 time 分割
                if (split.length > 0) {
                    String[] dateParts = split[0].split("-");
                    // Anything other than exactly three dash-separated date parts leaves the
                    // buffer empty.
                    if (dateParts.length == 3) {
                        // Year is kept as is; month and day lose one leading zero, so "07" shows
                        // as "7" and "12" is unchanged.
                        buf.append(dateParts[0] + "年" + removeFirstZeroStr(dateParts[1]) + "月" + removeFirstZeroStr(dateParts[2]) + "日");
                    }
                }
            }
        } catch (Exception ex) {

        }
        // The append is the last step in the try, so a swallowed exception still returns an empty
        // string.
        return buf.toString();
    }

    public String removeFirstZeroStr(String value) {
        String newStr = value;
        // Strips a single leading zero from strings longer than one character: "07" becomes "7",
        // "007" becomes "07" and "0" stays "0".
        if (!TextUtils.isEmpty(value) && value.length() > 1 && value.indexOf("0") == 0) {
            newStr = value.substring(1, value.length());
        }
        return newStr;
    }

    public void showEcardDisableDialog(int position) {
        // Only the upper bound is checked; a negative position still reaches mData.get.
        if (position <= mData.size() - 1) {
            StudyResourceBean studyResourceBean = mData.get(position);
            // The message shows the resource title, card account and the customer service phone
            // from EtsUtils.
            String tips = studyResourceBean.getmResTitle() + "E卡\n" + studyResourceBean.getmCardAccount() + "被禁用\n如有问题请联系客服\n" + EtsUtils.getCustomerServicePhone();
            DialogUtils.showOkDlg(context, tips, "我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }
            );
        }
    }

    /**
     * Offers activation of the card; confirming calls confirmBind, while the cancel listener does
     * nothing.
     */
    public void showEcardActivDialog(final StudyResourceHolder holder, final int position) {
        if (position <= mData.size() - 1) {
            StudyResourceBean studyResourceBean = mData.get(position);
            String msg = "你已购买" + studyResourceBean.getmResTitle() + "E卡\n是否直接激活使用";
            DialogUtils.showOkCancelDlg(context, msg, "马上激活", "稍后激活",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Holder and position are final so the activation request can select
                            // this row when it succeeds.
                            confirmBind(holder, position);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }
            );
        }
    }

    /**
     * Sends the card account and password as an add request and, on success, selects the row as if
     * the use button had passed every check.
     */
    private void confirmBind(final StudyResourceHolder holder, final int position) {
        if (position <= mData.size() - 1) {
            final StudyResourceBean studyResourceBean = mData.get(position);
            ((BaseActivity) context).showLoadProgress();
            ResourceAddRequest req = new ResourceAddRequest(context);
            req.setAccount(studyResourceBean.getmCardAccount());
            req.setPassword(studyResourceBean.getmCardPassword());
            req.setUiDataListener(new UIDataListener<ResourceAddRes>() {
                @Override
                public void onSuccess(ResourceAddRes data) {
                    ((BaseActivity) context).hidenLoadProgress();
                    // The bean is updated in place with status "1" and the user's phone, so the
                    // next bind and tap read the new activation data.
                    mData.get(position).setStatus("1");
                    mData.get(position).setMobile(EtsApplication.userLoginInfo.getPhone());
                    // Selecting after the update notifies the host and moves the mark, as a direct
                    // use-button tap would.
                    hideUseResource(holder, position);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    ((BaseActivity) context).hidenLoadProgress();
                    // Concatenation shows "null" rather than throwing when the server gives no
                    // message.
                    UIUtils.showShortToast(errorMessage + "");
                }
            });
            // The listener is attached before sending so the result always reaches it.
            req.sendPostRequest();
        }
    }

}
