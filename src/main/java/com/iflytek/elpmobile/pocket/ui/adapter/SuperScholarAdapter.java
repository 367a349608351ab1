/*
 * Binds each SuperScholarInfo to one card of a ListView, looking its views up by id on every call
 * because no holder is kept. The thanked teachers' names are joined into one line, which is hidden
 * when there are none. The photo is loaded through ImageLoadUtil.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.LectureInfo;
import com.iflytek.elpmobile.pocket.ui.model.SuperScholarInfo;

/**
 * Top students' posts: the student and grade, the award, the photo, the words, the teachers
 * thanked and the time.
 */
public class SuperScholarAdapter extends BaseListAdapter<SuperScholarInfo> {

    public SuperScholarAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_super_scholar, parent, false);
        }
        // The student's name and grade share one text, separated by two spaces.
        SuperScholarInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_scholar_user))
                .setText(info.getUserName() + "  " + info.getGradeName());
        ((TextView) convertView.findViewById(R.id.txt_scholar_type)).setText(info.getVType());
        ((TextView) convertView.findViewById(R.id.txt_scholar_feeling)).setText(info.getMyGnosis());
        // Each name after the first is preceded by "、": teachers A and B give "A、B", a single
        // teacher gives "A", and a null or empty list gives "".
        StringBuilder teachers = new StringBuilder();
        if (info.getTeachers() != null) {
            for (LectureInfo teacher : info.getTeachers()) {
                teachers.append(teachers.length() == 0 ? "" : "、").append(teacher.getName());
            }
        }
        TextView teacherText = (TextView) convertView.findViewById(R.id.txt_scholar_teachers);
        // The joined names fill the format argument of str_p_thank_teachers. The line is hidden
        // whenever the joined text is empty, so the formatted text never shows without names.
        teacherText.setText(mContext.getString(R.string.str_p_thank_teachers, teachers));
        teacherText.setVisibility(teachers.length() == 0 ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.txt_scholar_time)).setText(info.getCreateTime());
        // The photo goes through ImageLoadUtil with options built from p_s_icon_add.
        ImageLoadUtil.displayImage(info.getPic1(), (ImageView) convertView.findViewById(R.id.img_scholar_photo),
                ImageLoadUtil.getOptions(R.drawable.p_s_icon_add));
        return convertView;
    }
}
