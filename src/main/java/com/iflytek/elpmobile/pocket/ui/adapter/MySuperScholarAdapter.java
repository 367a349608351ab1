package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.elpmobile.pocket.R;

/**
 * The user's own top-student posts: the posts' card without the student, who is the user.
 */
public class MySuperScholarAdapter extends SuperScholarAdapter {

    public MySuperScholarAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.txt_scholar_user).setVisibility(View.GONE);
        return view;
    }
}
