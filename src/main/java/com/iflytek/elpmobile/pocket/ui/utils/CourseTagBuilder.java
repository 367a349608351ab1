/*
 * Builds styled tag prefixes for course and folder titles as Truss span sequences. Each builder
 * picks the tag text from the model and wraps it in a TextTagSpan between pushSpan and popSpan. It
 * returns the Truss so a caller can append the title after the tag, and null means no tag. The
 * span factories only read dimension, color and drawable resources from the given Context and
 * configure a TextTagSpan through chained setters.
 */
package com.iflytek.elpmobile.pocket.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.CourseFolders;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.widget.textspan.TextTagSpan;
import com.iflytek.elpmobile.pocket.ui.widget.textspan.Truss;

/**
 * 课程标签构建器
 * <p>
 * 构建学科 Tag、密度 Tag 和课程目录 Tag 的样式与文本。
 * </p>
 */
public class CourseTagBuilder {

    /**
     * 构建学科标签文本
     *
     * @param context       上下文
     * @param bean          课程对象
     * @param fromSelection 为 true 时显示完整学科名，否则只显示学科首字
     * @return 代表学科标签的 Truss，如果不存在则返回 null
     */
    public static Truss buildSubjectTag(Context context, SpecialCourseInfo bean, boolean fromSelection) {
        // A null course gives no tag rather than an exception, and callers then set the title
        // without a tag.
        if (bean == null)
            return null;

        TextTagSpan textTagSpan = null;
        String tag = "";
        // fromSelection picks both style and text. True uses the white-text span with the full
        // subject name, and the span is built even when the name is empty. False uses only the
        // first character, so a two-character name yields a one-character tag; an empty name
        // leaves the span null and the method returns null.
        if (fromSelection) {
            textTagSpan = createSubjectTagSpan(context);
            tag = bean.getSubjectName();
        } else {
            if (!TextUtils.isEmpty(bean.getSubjectName())) {
                tag = bean.getSubjectName().substring(0, 1);
                textTagSpan = createCourseSubjectTagSpan(context);
            }
        }

        if (textTagSpan != null) {
            Truss truss = new Truss();
            // The span is pushed before the tag text and popped after it so it covers only the
            // tag; text a caller appends later stays unstyled.
            truss.pushSpan(textTagSpan)
                    .append(tag)
                    .popSpan();
            return truss;
        }

        return null;
    }

    /**
     * 创建学科标签（显示完整学科名时使用）
     */
    public static TextTagSpan createSubjectTagSpan(Context context) {
        // Compared with the short-name span, this one uses white text, a smaller px20 text size,
        // wider px9 padding and a px11 right margin.
        return new TextTagSpan(context, context.getResources().getDimensionPixelSize(R.dimen.px30))
                .setRightMargin(context.getResources().getDimensionPixelSize(R.dimen.px11))
                .setLeftAndRightPadding(context.getResources().getDimensionPixelSize(R.dimen.px9))
                .setTextColor(Color.WHITE)
                .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.px20))
                .setBackground(R.drawable.bg_p_subject_tag_span);
    }

    /**
     * 创建课程学科简称标签（显示学科首字时使用）
     */
    public static TextTagSpan createCourseSubjectTagSpan(Context context) {
        return new TextTagSpan(context, context.getResources().getDimensionPixelSize(R.dimen.px30))
                .setRightMargin(context.getResources().getDimensionPixelSize(R.dimen.px15))
                .setTextColor(context.getResources().getColor(R.color.subject_color))
                .setLeftAndRightPadding(context.getResources().getDimensionPixelOffset(R.dimen.px4))
                .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.px22))
                .setBackground(R.drawable.bg_course_card_subject_tag);
    }

    /**
     * 创建密度标签，仅密度类型为 2 时返回标签，否则返回 null
     */
    public static TextTagSpan createDensityTagSpan(Context context, SpecialCourseInfo bean) {
        // Only density type 2 gets a tag, and bean must be non-null because its type is read
        // without a check. The span style is identical to createCourseSubjectTagSpan.
        if (bean.getDensityType() != 2)
            return null;
        return new TextTagSpan(context, context.getResources().getDimensionPixelSize(R.dimen.px30))
                .setRightMargin(context.getResources().getDimensionPixelSize(R.dimen.px15))
                .setTextColor(context.getResources().getColor(R.color.subject_color))
                .setLeftAndRightPadding(context.getResources().getDimensionPixelOffset(R.dimen.px4))
                .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.px22))
                .setBackground(R.drawable.bg_course_card_subject_tag);
    }

    /**
     * 构建课程目录标签文本
     *
     * @param context 上下文
     * @param bean    课程目录对象
     * @return 代表课程目录标签的 Truss，如果不存在则返回 null
     */
    public static Truss buildFolderTag(Context context, CourseFolders bean) {
        if (bean == null)
            return null;
        // pName is compared with localized string resources, so matching follows the current
        // locale's text. An unmatched or null pName leaves tag empty and bgResId at -1.
        String pName = bean.getpName();
        String tag = "";
        int bgResId = -1;

        // There are three mappings: the special-course name is shown as is, the long-class name is
        // shown with the system-course label, and both the experience and public course names are
        // shown with the experience-course label. Every matched branch uses the same drawable.
        if (context.getResources().getString(R.string.str_p_special_course).equals(pName)) {
            tag = pName;
            bgResId = R.drawable.bg_course_folder_tag;
        } else if (context.getResources().getString(R.string.str_p_long_class_course).equals(pName)) {
            tag = context.getResources().getString(R.string.str_p_system_course);
            bgResId = R.drawable.bg_course_folder_tag;
        } else if (context.getResources().getString(R.string.str_p_experience_course).equals(pName)
                || context.getResources().getString(R.string.str_p_public_course).equals(pName)) {
            tag = context.getResources().getString(R.string.str_p_experience_course);
            bgResId = R.drawable.bg_course_folder_tag;
        }

        // These checks catch the no-match case, because each matched branch sets both values.
        if (!TextUtils.isEmpty(tag) && bgResId != -1) {
            Truss truss = new Truss();
            // Folder tags use white text with a px16 right margin and px6 padding, so they sit
            // further from the title than subject tags do.
            TextTagSpan textTagSpan = new TextTagSpan(context, context.getResources().getDimensionPixelSize(R.dimen.px30))
                    .setRightMargin(context.getResources().getDimensionPixelSize(R.dimen.px16))
                    .setLeftAndRightPadding(context.getResources().getDimensionPixelSize(R.dimen.px6))
                    .setTextColor(Color.WHITE)
                    .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.px22))
                    .setBackground(bgResId);
            truss.pushSpan(textTagSpan)
                    .append(tag)
                    .popSpan();
            return truss;
        }

        return null;
    }
}
