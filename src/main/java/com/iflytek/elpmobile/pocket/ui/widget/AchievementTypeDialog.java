package com.iflytek.elpmobile.pocket.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iflytek.elpmobile.pocket.R;

/**
 * A sheet of the award types of a top-student post (p_achievement_types); a tap chooses one and
 * closes the sheet.
 */
public class AchievementTypeDialog extends Dialog {

    private String selectTxt;

    public AchievementTypeDialog(Context context) {
        super(context, R.style.AlertDlgStyle);
        DeleteSureBottomDialog.setUpBottomSheet(this, R.layout.dialog_pocket_achievement_type);
        final ListView list = (ListView) findViewById(R.id.lv_achievement_type);
        list.setAdapter(new ArrayAdapter<String>(context, R.layout.item_pocket_achievement_type,
                context.getResources().getStringArray(R.array.p_achievement_types)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectTxt = (String) list.getItemAtPosition(position);
                dismiss();
            }
        });
    }

    /** The chosen type, or null before one is chosen. */
    public String getSelectTxt() {
        return selectTxt;
    }
}
