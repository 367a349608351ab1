/*
 * Static helpers that fill course card and list views from SpecialCourseInfo and related models.
 * Title binders prepend tags from CourseTagBuilder to plain or highlighted titles. Card binders
 * set the visibility, text, color and size of price, status and join-count views in one pass, with
 * live taking priority over bought and both over the for-sale price. Other helpers turn
 * <em>-marked search text into colored spans, trim lecturer lists, show a study-time dialog with
 * tracking events and prepare a looping bounce animation. No state is kept between calls, so most
 * binders set visibility in both branches to undo an earlier binding of the same view.
 */
package com.iflytek.elpmobile.pocket.ui.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.framework.utils.ViewUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.PocketMainActivity;
import com.iflytek.elpmobile.pocket.ui.SuperValueCourseActivity;
import com.iflytek.elpmobile.pocket.ui.model.CourseFolders;
import com.iflytek.elpmobile.pocket.ui.model.LectureInfo;
import com.iflytek.elpmobile.pocket.ui.model.PocketConstants;
import com.iflytek.elpmobile.pocket.ui.model.ServiceTagInfo;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.TrolleyInfo;
import com.iflytek.elpmobile.pocket.ui.widget.textspan.Truss;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 课程视图数据绑定工具类
 */
public final class CourseViewBinder {

    // ========== 课程状态常量 ==========
    public static final String STATUS_NOT_UPDATED = "0";
    public static final String STATUS_LIVE = "1";
    public static final String STATUS_PLAYBACK = "2";
    public static final String STATUS_PLAYBACK_ALT = "2";
    public static final String STATUS_ABOUT_TO_START = "3";
    public static final String STATUS_ABOUT_TO_START_ALT = "3";
    /**
     * -1 marks a course with no subject, and applyCourseTitle skips the subject tag for it.
     * NO_GRADE_CODE plays the same role in bindGrade.
     */
    public static final String NO_SUBJECT_CODE = "-1";
    public static final String NO_GRADE_CODE = "-1";

    // ========== 文本绑定方法 ==========

    /**
     * 绑定课程标题，支持学科标签和高亮
     * <p>根据showUpUpCourseName决定是否显示学科标签，标签只显示学科首字</p>
     *
     * @param titleTv           标题TextView
     * @param bean              课程数据
     * @param showUpUpCourseName 是否显示学科标签
     */
    public static void bindCourseTitle(TextView titleTv, SpecialCourseInfo bean, boolean showUpUpCourseName) {
        // Passes false as fromSelection, so any tag shows only the first character of the subject
        // name.
        applyCourseTitle(titleTv, bean, showUpUpCourseName, false);
    }

    private static void applyCourseTitle(TextView titleTv, SpecialCourseInfo bean, boolean showUpUpCourseName, boolean isHighlighted) {
        if (bean == null)
            return;

        Context context = titleTv.getContext();
        SpannableStringBuilder spTitle;
        // TrolleyInfo.CourseGood items carry their title in getCourseName, and every other course
        // uses getName. A non-empty highlight string then replaces that title entirely with its
        // <em>-parsed version.
        String titleStr = (bean instanceof TrolleyInfo.CourseGood) ? ((TrolleyInfo.CourseGood) bean).getCourseName() : bean.getName();
        spTitle = new SpannableStringBuilder(titleStr);
        if (!TextUtils.isEmpty(bean.getHighlight())) {
            spTitle = toHighlightedText(bean.getHighlight());
        }
        // A tag is added only when all four hold: the subject name is non-empty, the subject code
        // is not -1, the flag is on and the title is non-empty. Otherwise the plain or highlighted
        // title is set alone. If buildSubjectTag still returns null, the title is also set without
        // a tag.
        if (!TextUtils.isEmpty(bean.getSubjectName()) && !TextUtils.equals(bean.getSubjectCode(), NO_SUBJECT_CODE) && showUpUpCourseName) {
            if (!TextUtils.equals(bean.getSubjectCode(), NO_SUBJECT_CODE) && !TextUtils.isEmpty(spTitle)) {
                Truss truss = CourseTagBuilder.buildSubjectTag(context, bean, isHighlighted);
                if (truss != null) {
                    truss.append(spTitle);
                    titleTv.setText(truss.build());
                } else {
                    titleTv.setText(spTitle);
                }
            } else {
                titleTv.setText(spTitle);
            }
        } else {
            titleTv.setText(spTitle);
        }
    }

    /**
     * 绑定课程标题，支持学科标签和高亮
     * <p>学科标签显示完整学科名</p>
     */
    public static void bindCourseTitleHighlighted(TextView titleTv, SpecialCourseInfo bean, boolean isHighlighted) {
        // Here the caller's flag decides whether a tag is shown at all. fromSelection is fixed to
        // true, so the tag carries the full subject name in the white style.
        applyCourseTitle(titleTv, bean, isHighlighted, true);
    }

    /**
     * 绑定课程目录标题，支持 Tag
     */
    public static void bindFolderTitle(TextView titleTv, CourseFolders bean) {
        // bean must be non-null. The title falls back to the name when empty. The folder tag, when
        // buildFolderTag matches the parent name, is placed before the title.
        Context context = titleTv.getContext();
        String title = bean.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = bean.getName();
        }
        Truss truss = CourseTagBuilder.buildFolderTag(context, bean);
        if (truss != null) {
            SpannableStringBuilder spTitle = new SpannableStringBuilder(title);
            truss.append(spTitle);
            titleTv.setText(truss.build());
        } else {
            titleTv.setText(title);
        }
    }

    /**
     * 绑定教材版本
     */
    public static void bindTeachingMaterial(TextView teachingMaterialTv, SpecialCourseInfo bean) {
        // A null course leaves the view untouched. An empty material hides the view so that a
        // value from an earlier binding does not remain.
        if (bean == null)
            return;

        if (TextUtils.isEmpty(bean.getTeachingMaterial())) {
            teachingMaterialTv.setVisibility(View.GONE);
        } else {
            teachingMaterialTv.setVisibility(View.VISIBLE);
            teachingMaterialTv.setText(bean.getTeachingMaterial());
        }
    }

    /**
     * 绑定年级
     */
    public static void bindGrade(TextView gradeTv, SpecialCourseInfo bean) {
        // bean must be non-null. The view is hidden for the -1 grade code or an empty grade name.
        if (TextUtils.equals(bean.getGradeCode(), NO_GRADE_CODE) || TextUtils.isEmpty(bean.getGradeName())) {
            gradeTv.setVisibility(View.GONE);
        } else {
            gradeTv.setVisibility(View.VISIBLE);
            gradeTv.setText(bean.getGradeName());
        }
    }

    /**
     * 绑定课节数
     */
    public static void bindLessonCount(TextView lessonNumTv, SpecialCourseInfo bean) {
        // && binds tighter than ||. The text uses getLessionCount(), or the lesson list size when
        // only the lesson list made the view visible.
        if (bean.getLessionCount() > 0 || !ListUtils2.isEmpty(bean.getLessions()) && bean.getLessions().size() > 0) {
            lessonNumTv.setVisibility(View.VISIBLE);
            // The stored count wins when positive. For example, a count of 0 with 5 lessons in the
            // list shows 5.
            int lessonCount = bean.getLessionCount() > 0 ? bean.getLessionCount() : bean.getLessions().size();
            lessonNumTv.setText(lessonNumTv.getContext().getString(R.string.str_pocket_lesson_num, lessonCount));
        } else {
            lessonNumTv.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定价格
     */
    public static void bindPrice(TextView priceTv, TextView bottomPriceTv, SpecialCourseInfo bean) {
        // A bought course hides priceTv and shows the bought mark in bottomPriceTv. Otherwise
        // bottomPriceTv shows getOriginDiscountPrice formatted by PocketUiUtils.formatPrice.
        if (bean.isBuy()) {
            priceTv.setVisibility(View.GONE);
            bottomPriceTv.setText(bottomPriceTv.getContext().getString(R.string.str_pocket_bought_mark));
        } else {
            priceTv.setVisibility(View.VISIBLE);
            bottomPriceTv.setText(PocketUiUtils.formatPrice(bean.getOriginDiscountPrice()));
        }
    }

    /**
     * 绑定课程卡的价格、状态和参与人数
     *
     * @param isDisplayLeftCorner 是否显示左上角标
     * @param leftCornerTv       左上角标TextView，可为 null
     * @param priceTv            与原价一同显示或隐藏的TextView
     * @param discountIv         原价TextView
     * @param discountPriceTv    折扣价区域TextView
     * @param bottomPriceTv      底部价格TextView
     * @param joinNumTv          参与人数TextView
     * @param bean               课程数据
     */
    public static void bindCardStatus(boolean isDisplayLeftCorner, TextView leftCornerTv,
                                      TextView priceTv, TextView discountIv,
                                      TextView discountPriceTv, TextView bottomPriceTv,
                                      TextView joinNumTv, SpecialCourseInfo bean) {
        applyCardStatus(isDisplayLeftCorner, leftCornerTv, priceTv, discountIv, discountPriceTv, bottomPriceTv, joinNumTv, bean, false);
    }

    /**
     * 绑定课程卡的价格、状态和参与人数，效果与 bindCardStatus 相同
     */
    public static void bindCardStatusWithSale(boolean isDisplayLeftCorner, TextView leftCornerTv,
                                              TextView priceTv, TextView discountIv,
                                              TextView discountPriceTv, TextView bottomPriceTv,
                                              TextView joinNumTv, SpecialCourseInfo bean) {
        applyCardStatus(isDisplayLeftCorner, leftCornerTv, priceTv, discountIv, discountPriceTv, bottomPriceTv, joinNumTv, bean, true);
    }

    private static void applyCardStatus(boolean isDisplayLeftCorner, TextView leftCornerTv,
                                        TextView priceTv, TextView discountIv,
                                        TextView discountPriceTv, TextView bottomPriceTv,
                                        TextView joinNumTv, SpecialCourseInfo bean, boolean highlightSaleTime) {
        // Corner visibility is set first from the flag, and the live and bought branches below can
        // hide it again.
        if (leftCornerTv != null) {
            leftCornerTv.setVisibility(isDisplayLeftCorner ? View.VISIBLE : View.GONE);
        }

        // The size is reset to px32 on every call because only the for-sale branch enlarges it to
        // px34. Without this reset, a view bound for sale would keep the larger size when bound
        // again as live or bought.
        bottomPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomPriceTv.getContext().getResources().getDimensionPixelSize(R.dimen.px32));

        // Live is checked before bought, so a live course shows the having-class text even when it
        // is bought.
        if (bean.isLive()) {
            priceTv.setVisibility(View.GONE);
            discountIv.setVisibility(View.GONE);
            discountPriceTv.setVisibility(View.GONE);
            if (leftCornerTv != null) {
                leftCornerTv.setVisibility(View.GONE);
            }
            bottomPriceTv.setText(bottomPriceTv.getContext().getString(R.string.str_pocket_course_having_class));
            bottomPriceTv.setTextColor(bottomPriceTv.getContext().getResources().getColor(R.color.subject2_color));
        } else if (bean.isBuy()) {
            priceTv.setVisibility(View.GONE);
            discountIv.setVisibility(View.GONE);
            discountPriceTv.setVisibility(View.GONE);
            if (leftCornerTv != null) {
                leftCornerTv.setVisibility(View.GONE);
            }
            bottomPriceTv.setText(bottomPriceTv.getContext().getString(R.string.str_pocket_bought_mark));
            bottomPriceTv.setTextColor(bottomPriceTv.getContext().getResources().getColor(R.color.subject2_color));
        } else {
            // For sale, the discount area is shown and bindDiscountPrice decides whether the
            // original price views appear. The bottom line shows the compact-formatted discounted
            // price in a larger font.
            discountPriceTv.setVisibility(View.VISIBLE);
            bindDiscountPrice(bean, discountIv, priceTv);

            bottomPriceTv.setText(PocketUiUtils.formatPriceCompact(bean.getOriginDiscountPrice()));
            bottomPriceTv.setTextColor(bottomPriceTv.getContext().getResources().getColor(R.color.pocket_course_card_price));
            bottomPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomPriceTv.getContext().getResources().getDimensionPixelSize(R.dimen.px34));
        }

        // The join-count text depends on whether a cap exists, and a maxJoinNum of 0 or less means
        // no cap.
        int maxJoinNum = bean.getMaxJoinCount();
        int joinNum = bean.getBuyCount();

        // Without a cap, the buy count shows only when positive. A course not in sale with a sale
        // time above 0 then shows the formatted sale time instead, even if the count was hidden.
        if (maxJoinNum <= 0) {
            if (joinNum <= 0) {
                joinNumTv.setVisibility(View.GONE);
            } else {
                joinNumTv.setVisibility(View.VISIBLE);
                joinNumTv.setText(joinNumTv.getContext().getString(R.string.course_card_already_buy_count, joinNum));
            }

            if (!bean.isInSale()) {
                long offlineTime = bean.getSaleTime();
                if (offlineTime > 0) {
                    joinNumTv.setVisibility(View.VISIBLE);
                    joinNumTv.setText(DateUtils2.formatSaleTime(offlineTime));
                }
            }
        } else {
            // A full course, such as a cap of 30 with 30 or more buyers, shows the count. Unless
            // it is bought or live, it also hides every price view and shows the no-more text in
            // the original-price color. In both cases the method returns here, so a full course
            // never shows the sale-time text below.
            if (joinNum >= maxJoinNum) {
                joinNumTv.setVisibility(View.VISIBLE);
                joinNumTv.setText(joinNumTv.getContext().getString(R.string.already_learn_count, maxJoinNum, joinNum));

                if (bean.isBuy() || bean.isLive()) {
                    return;
                }
                priceTv.setVisibility(View.GONE);
                discountIv.setVisibility(View.GONE);
                discountPriceTv.setVisibility(View.GONE);
                bottomPriceTv.setTextColor(bottomPriceTv.getContext().getResources().getColor(R.color.p_ori_price));
                bottomPriceTv.setText(bottomPriceTv.getContext().getString(R.string.no_more_course));
                return;
            }

            joinNumTv.setVisibility(View.VISIBLE);

            // Below the cap, a cap of 30 with 12 buyers formats already_learn_count with 30 and
            // 12, while 0 buyers shows only the cap.
            if (joinNum > 0) {
                joinNumTv.setText(joinNumTv.getContext().getString(R.string.already_learn_count, maxJoinNum, joinNum));
            } else {
                joinNumTv.setText(joinNumTv.getContext().getString(R.string.already_pay_course_num, maxJoinNum));
            }

            // When the course is not in sale and has a sale time, the text becomes the cap text, a
            // comma and the formatted sale time, replacing any buyer count.
            if (!bean.isInSale()) {
                long offlineTime = bean.getSaleTime();
                if (offlineTime > 0) {
                    String countText = joinNumTv.getContext().getString(R.string.already_pay_course_num, maxJoinNum);
                    joinNumTv.setText(countText + "," + DateUtils2.formatSaleTime(offlineTime));
                }
            }
        }
    }

    /**
     * 绑定折扣价
     */
    private static void bindDiscountPrice(SpecialCourseInfo bean, TextView priceTv, TextView discountPriceTv) {
        // Prices get two decimals and at least one integer digit. For example, 99.5 gives 99.50
        // and 0.5 gives 0.50.
        DecimalFormat df = new DecimalFormat("##0.00");
        String price = df.format(bean.getPrice());
        // Prices that differ by at most 1e-8 count as no discount, and both views are hidden. The
        // first view's text is set either way, so it always holds the current price.
        if (Math.abs(bean.getDiscountPrice() - bean.getPrice()) <= 1.0e-8) {
            priceTv.setVisibility(View.GONE);
            discountPriceTv.setVisibility(View.GONE);
        } else {
            priceTv.setVisibility(View.VISIBLE);
            discountPriceTv.setVisibility(View.VISIBLE);
        }
        priceTv.setText("" + price);
    }

    /**
     * 绑定已购人数
     */
    public static void bindBoughtCount(TextView boughtCountTv, SpecialCourseInfo bean) {
        int maxJoinNum = bean.getMaxJoinCount();
        int joinNum = bean.getBuyCount();

        // Same branching as the join-count part of applyCardStatus, without sale time. With no
        // cap, the buy count shows when positive. A full course shows only the buy count, and
        // below the cap both the cap and the count are formatted.
        if (maxJoinNum <= 0) {
            if (joinNum <= 0) {
                boughtCountTv.setVisibility(View.GONE);
            } else {
                boughtCountTv.setVisibility(View.VISIBLE);
                boughtCountTv.setText(boughtCountTv.getContext().getString(R.string.str_p_already_bug_course, joinNum));
            }
        } else {
            if (joinNum >= maxJoinNum) {
                boughtCountTv.setVisibility(View.VISIBLE);
                boughtCountTv.setText(boughtCountTv.getContext().getString(R.string.str_p_already_bug_course, joinNum));
            } else {
                boughtCountTv.setVisibility(View.VISIBLE);
                boughtCountTv.setText(boughtCountTv.getContext().getString(R.string.already_pay_course_count, maxJoinNum, joinNum));
            }
        }
    }

    // ========== 图片绑定方法 ==========

    /**
     * 绑定老师头像
     */
    public static void bindTeacherAvatar(ImageView avatarIv, SpecialCourseInfo bean) {
        // An empty lecturer list shows the default head. Otherwise only the first lecturer's
        // avatar is loaded, with ImageLoadUtil options built from the default head resource.
        if (ListUtils2.isEmpty(bean.getLectures())) {
            ViewUtils.setImageViewSrc(avatarIv.getContext(), avatarIv, R.drawable.pocket_default_head);
        } else {
            ImageLoader.getInstance().displayImage(
                    bean.getLectures().get(0).getAvatar(),
                    avatarIv,
                    ImageLoadUtil.getOptions(PocketConstants.DEFAULT_HEAD_IMG_RES_ID, true, true));
        }
    }

    // ========== View 状态绑定方法 ==========

    /**
     * 绑定直播状态的View透明度效果
     */
    public static void bindLiveAlpha(TextView liveTv, ImageView coverIv, SpecialCourseInfo bean) {
        // A live course dims the cover to alpha 0.1 under the visible live label. Any other course
        // restores full opacity, which matters when the view was last bound to a live course.
        if (bean.isLive()) {
            liveTv.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(coverIv, 0.1f);
        } else {
            liveTv.setVisibility(View.GONE);
            ViewHelper.setAlpha(coverIv, 1.0f);
        }
    }

    /**
     * 绑定活动标签：非直播、未购买且有活动标签时在bottomTagTv显示
     *
     * @param activityTagTv 活动标签TextView（未使用）
     * @param bottomTagTv   底部标签TextView
     * @param bean          课程数据
     */
    public static void bindActivityTag(TextView activityTagTv, TextView bottomTagTv, SpecialCourseInfo bean) {
        // The tag shows only for a course that is neither live nor bought and has a non-empty
        // activity tag.
        if (!bean.isLive() && !bean.isBuy() && !TextUtils.isEmpty(bean.getActivityTag())) {
            bottomTagTv.setText(bean.getActivityTag());
            bottomTagTv.setVisibility(View.VISIBLE);
        } else {
            bottomTagTv.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定活动标签，价格可见时在标签后加分隔符
     *
     * @param priceTv    价格TextView
     * @param tagTv      标签TextView
     * @param bean       课程数据
     */
    public static void bindActivityTagWithSeparator(TextView priceTv, TextView tagTv, SpecialCourseInfo bean) {
        // This reads priceTv's current visibility, so the price must be bound before this call. A
        // visible price adds a full-width comma after the tag.
        if (TextUtils.isEmpty(bean.getActivityTag())) {
            tagTv.setVisibility(View.GONE);
        } else {
            if (priceTv.getVisibility() == View.VISIBLE) {
                tagTv.setText(bean.getActivityTag() + "，");
            } else {
                tagTv.setText(bean.getActivityTag());
            }
            tagTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定服务标签列表
     */
    public static void bindServiceTags(LinearLayout serverLayout, TextView[] serverTags, List<ServiceTagInfo> serverTagsInfo) {
        // serverTags must hold at least three views. All three are hidden first so tags from an
        // earlier binding do not remain, and then up to three are filled. For example, five tags
        // show the first three, and a tag with a null name stays hidden.
        if (!ListUtils2.isEmpty(serverTagsInfo)) {
            serverLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < 3; i++) {
                serverTags[i].setVisibility(View.GONE);
            }
            int len = serverTagsInfo.size() > 3 ? 3 : serverTagsInfo.size();
            for (int i = 0; i < len; i++) {
                if (serverTagsInfo.get(i).getName() != null) {
                    serverTags[i].setText(serverTagsInfo.get(i).getName());
                    serverTags[i].setVisibility(View.VISIBLE);
                }
            }
        } else {
            serverLayout.setVisibility(View.GONE);
        }
    }

    // ========== 数据处理方法 ==========

    /**
     * 限制讲师列表显示数量（最多显示4个）
     */
    public static List<LectureInfo> limitLectures(List<LectureInfo> lecturerList) {
        // Lecturers are copied until index 3 has been added, so at most four are kept; six
        // lecturers give the first four. A null or empty list is returned as given.
        if (!ListUtils2.isEmpty(lecturerList)) {
            List<LectureInfo> lecturers = new ArrayList<>(4);
            for (int i = 0; i < lecturerList.size(); i++) {
                lecturers.add(lecturerList.get(i));
                if (i >= 3) {
                    break;
                }
            }
            return lecturers;
        }
        return lecturerList;
    }

    /**
     * 绑定课程卡直播状态提示
     *
     * @param goodTipOneTv 提示一TextView
     * @param status 课程状态
     * @param isLessonLearnable 状态为 2 时是否显示"观看回放"
     */
    public static void bindLiveState(TextView goodTipOneTv, int status, boolean isLessonLearnable) {
        // Status 4 shows the same playback text as a learnable status 2. Any value outside 0 to 4
        // only hides the view.
        switch (status) {
            case 0:
                goodTipOneTv.setTextColor(goodTipOneTv.getContext().getResources().getColor(R.color.pocket_class_not_live_color));
                goodTipOneTv.setText(goodTipOneTv.getContext().getResources().getString(R.string.str_pocket_course_not_updated));
                break;
            case 1:
                goodTipOneTv.setTextColor(goodTipOneTv.getContext().getResources().getColor(R.color.subject2_color));
                goodTipOneTv.setText(goodTipOneTv.getContext().getResources().getString(R.string.str_pocket_course_is_live));
                break;
            case 2:
                if (isLessonLearnable) {
                    goodTipOneTv.setTextColor(goodTipOneTv.getContext().getResources().getColor(R.color.subject2_color));
                    goodTipOneTv.setText(goodTipOneTv.getContext().getResources().getString(R.string.str_pocket_see_play_back));
                } else {
                    goodTipOneTv.setTextColor(goodTipOneTv.getContext().getResources().getColor(R.color.pocket_class_is_having_color));
                    goodTipOneTv.setText(goodTipOneTv.getContext().getResources().getString(R.string.str_pocket_course_not_see));
                }
                break;
            case 3:
                goodTipOneTv.setTextColor(goodTipOneTv.getContext().getResources().getColor(R.color.subject2_color));
                goodTipOneTv.setText(goodTipOneTv.getContext().getResources().getString(R.string.str_pocket_course_is_about_to_start));
                break;
            case 4:
                goodTipOneTv.setTextColor(goodTipOneTv.getContext().getResources().getColor(R.color.subject2_color));
                goodTipOneTv.setText(goodTipOneTv.getContext().getResources().getString(R.string.str_pocket_see_play_back));
                break;
            default:
                goodTipOneTv.setVisibility(View.GONE);
                break;
        }
    }

    // ========== 弹窗方法 ==========

    /**
     * 展示学习时长提示对话框
     *
     * <p>学习时间是否达到2分钟时显示不同的提示和跳转</p>
     *
     * @param activity 宿主Activity
     * @param studyTime 学习时间（毫秒）
     * @param page 当前页面标识（用于埋点统计）
     */
    public static void showStudyTimeDialog(final Activity activity, long studyTime, String page) {
        // The raw millisecond value is logged and tracked with the page before the threshold
        // check.
        String time = studyTime + "";
        Log.i("devuser", time);
        PocketTrackUtils.trackPageEvent("1018", page, time);
        // 120 * 1000 ms is two minutes, so 90000 takes the shorter-study branch. Both branches
        // show the same kind of dialog with different message text and event codes.
        if (studyTime >= 120 * 1000) {
            PocketTrackUtils.trackEvent("1009");
            MessageBox.showInfo(activity,
                    "",
                    activity.getString(R.string.str_p_not_need),
                    activity.getString(R.string.str_p_go_to_see),
                    activity.getString(R.string.str_p_not_bad),
                    new MessageBox.MessageBoxHandler() {
                        // In both dialogs the first handler closes the host activity.
                        @Override
                        public void commandHandler() {
                            activity.finish();
                        }
                    }, new MessageBox.MessageBoxHandler() {
                        @Override
                        public void commandHandler() {
                            PocketTrackUtils.trackEvent("1010");
                            // Records an event, then opens the course list with fixed title texts
                            // and 1 as the last argument.
                            SuperValueCourseActivity.launch(activity, "超值好课，助你提分", "近期直播课",1);

                        }
                    }, false);

        } else {
            PocketTrackUtils.trackEvent("1013");
            MessageBox.showInfo(activity,
                    "",
                    activity.getString(R.string.str_p_not_need),
                    activity.getString(R.string.str_p_go_to_see),
                    activity.getString(R.string.str_p_not_good),
                    new MessageBox.MessageBoxHandler() {
                        @Override
                        public void commandHandler() {
                            activity.finish();
                        }
                    }, new MessageBox.MessageBoxHandler() {
                        @Override
                        public void commandHandler() {
                            PocketTrackUtils.trackEventValue("1014", "1");
                            // For shorter study, the second handler records an event with value 1
                            // and opens the main pocket screen instead.
                            PocketMainActivity.launch(activity);
                        }
                    }, false);
        }
    }

    // ========== 动画方法 ==========

    /**
     * 启动弹跳动画
     *
     * @param lottie      图标ImageView
     * @param animatorSet 动画集合（用于管理和清理）
     */
    public static void startBounceAnimation(ImageView lottie, AnimatorSet animatorSet) {
        // The icon moves down by 0 to 8 pixels and rotates from 0 to 10 degrees and back.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(lottie, "translationY", 0f, 8f);
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(lottie, "rotation", 0f, 10f, 0f);

        // Both animators repeat forever and reverse on each 50 ms cycle.
        translationAnim.setRepeatCount(ValueAnimator.INFINITE);
        translationAnim.setRepeatMode(ValueAnimator.REVERSE);
        translationAnim.setDuration(50);
        translationAnim.setInterpolator(new android.view.animation.OvershootInterpolator());

        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.setRepeatMode(ValueAnimator.REVERSE);
        rotateAnim.setDuration(50);
        rotateAnim.setInterpolator(new android.view.animation.OvershootInterpolator());

        // This only adds the animators to the set. The caller must start the set and cancel it
        // later, because infinite repeats never end on their own.
        animatorSet.playTogether(translationAnim, rotateAnim);
    }

    // ========== 讲次列表绑定 ==========

    /**
     * 绑定讲次列表
     *
     * @param context      Context
     * @param bean         课程数据
     * @param lessonLayout 讲次列表容器
     * @param lessonList   讲次列表容器（用于动态添加View）
     */
    public static void bindLessonList(Context context, SpecialCourseInfo bean, LinearLayout lessonLayout, LinearLayout lessonList) {
        // bean must be non-null. An empty lesson list hides the whole section.
        if (ListUtils2.isEmpty(bean.getLessions())) {
            lessonLayout.setVisibility(View.GONE);
        } else {
            lessonLayout.setVisibility(View.VISIBLE);
            // Existing rows are removed first so binding again does not duplicate lessons.
            lessonList.removeAllViews();
            for (int i = 0; i < bean.getLessions().size(); ++i) {
                TextView chapterNameTv;
                View itemView = View.inflate(context, R.layout.search_chapter_item_view, null);
                chapterNameTv = (TextView) itemView.findViewById(R.id.chapter_name_tv);
                // A lesson with highlight text shows its <em>-parsed version; otherwise it shows
                // its plain title.
                if (TextUtils.isEmpty(bean.getLessions().get(i).getHighlight())) {
                    chapterNameTv.setText(bean.getLessions().get(i).getTitle());
                } else {
                    chapterNameTv.setText(toHighlightedText(bean.getLessions().get(i).getHighlight()));
                }
                // A failed addView is logged, and the loop goes on to the next lesson.
                try {
                    lessonList.addView(itemView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ========== 高亮文本处理 ==========

    /**
     * 将带有&lt;em&gt;标签的高亮文本转换为SpannableStringBuilder
     *
     * @param searchString 包含&lt;em&gt;标签的文本
     * @return 处理后的SpannableStringBuilder，如果输入为空或处理出错则返回null
     */
    public static SpannableStringBuilder toHighlightedText(String searchString) {
        SpannableStringBuilder searchStrBuilder = null;
        if (!TextUtils.isEmpty(searchString)) {
            try {
                SpannableStringBuilder highlighted = new SpannableStringBuilder(searchString);
                // The pattern finds one marked span at a time. The offsets below assume a plain
                // <em> opening tag of 4 characters and a </em> closing tag of 5.
                Pattern p = Pattern.compile("<em.*?>.+?</em>");
                Matcher m = p.matcher(searchString);
                while (m.find()) {
                    int begin = m.start();
                    int end = m.end();

                    // The color span is set on the inner text before the tags are removed.
                    // SpannableStringBuilder moves the span with its text as characters before it
                    // are deleted.
                    highlighted.setSpan(
                            new ForegroundColorSpan(Color.parseColor("#DF4015")),
                            begin + 4, end - 5, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                    // 替换注意顺序
                    highlighted.replace(begin, begin + 4, "");
                    // Removing the opening tag first shifts the closing tag left by 4, so it now
                    // sits from end - 9 to end - 4. Take ab<em>cd</em>: begin is 2 and end is 13,
                    // so the span covers 6 to 8. The first replace leaves abcd</em>, and the
                    // second removes 4 to 9, giving abcd with cd colored.
                    highlighted.replace(end - 9, end - 4, "");
                    // The matcher is rebuilt on the edited text because the offsets changed. Each
                    // pass removes one tag pair, so the loop ends when no marked span is left.
                    m = p.matcher(highlighted);
                }
                // On an exception the result stays null, just as it does for empty input.
                searchStrBuilder = highlighted;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return searchStrBuilder;
    }

    /**
     * 高亮文本中的关键词（使用正则表达式匹配）
     *
     * @param searchString 要处理的文本
     * @param regex         正则表达式，用于匹配需要高亮的部分
     * @param color         高亮颜色值
     * @return 处理后的SpannableStringBuilder，如果输入为空则返回null
     */
    public static SpannableStringBuilder highlightMatches(String searchString, String regex, int color) {
        SpannableStringBuilder spannableStringBuilder = null;
        // Empty or null input returns null without compiling the pattern.
        if (TextUtils.isEmpty(searchString)) {
            return spannableStringBuilder;
        }
        spannableStringBuilder = new SpannableStringBuilder(searchString);
        try {
            // 创建Pattern对象
            Pattern pattern = Pattern.compile(regex);
            // 创建Matcher对象
            Matcher matcher = pattern.matcher(searchString);
            // 循环查找匹配的文本
            while (matcher.find()) {
                // 获取匹配的结果
                String group = matcher.group();
                int start = matcher.start();
                int end = matcher.end();
                // Each match gets its own color span, and the text itself is not changed. An
                // invalid regex is caught, and the builder is then returned without spans.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return spannableStringBuilder;
    }

}
