/*
 * Lists the learn modules passed in the intent and opens the course of the tapped one. The list
 * arrives as a serializable extra; anything other than an ArrayList leaves it empty with a blank
 * title. Each row shows the icon, column name and a completed-over-total count. A tap starts
 * either the phonogram map or the course screen with the module's type, column name and column id,
 * then reports the learn type to the log collector.
 */
package com.zaltator.ets.ui.learn.specialtraining;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.LearnModuleBean;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.ui.learn.page.CourseActivity;
import com.zaltator.ets.ui.learn.phonogram.PhonogramMapAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.StringUtils;

import java.util.ArrayList;

/**
 * All columns of the learn tab's special practice block ("more" there): one row per column, which
 * opens its course like a row of the learn tab.
 */
public class SpecialColumnAct extends BaseActivity {

    /**
     * Backs the adapter; it is filled once in onCreate and not changed afterwards, so list
     * positions stay valid for clicks.
     */
    private final ArrayList<LearnModuleBean> mModuleData = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_special_column);
        Object data = getIntent().getSerializableExtra(EtsConstant.KEY_LEARN_SPECIAL_DATA);
        // The instanceof check only covers the list itself; the unchecked cast does not check its
        // elements.
        if (data instanceof ArrayList) {
            mModuleData.addAll((ArrayList<LearnModuleBean>) data);
        }
        // The title is the first module's module name, or empty when no modules came.
        String title = mModuleData.isEmpty() ? "" : mModuleData.get(0).getModule_name();
        setPageTitle("特色练习");
        initTopBarView("", title, "");
        ListView listView = (ListView) findViewById(R.id.lv_special_column);
        listView.setAdapter(new ModuleAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jumpModule(mModuleData.get(position));
            }
        });
    }

    private void jumpModule(LearnModuleBean module) {
        Intent intent;
        // Phonogram study modules go to PhonogramMapAct and every other type to CourseActivity;
        // both get the same three extras.
        if (StringUtils.isPhonogramStudy(module.getModule_type())) {
            intent = new Intent(this, PhonogramMapAct.class);
        } else {
            intent = new Intent(this, CourseActivity.class);
        }
        intent.putExtra(EtsConstant.COURSE_TYPE, module.getModule_type());
        intent.putExtra(EtsConstant.COURSE_NAME, module.getColumn_name());
        intent.putExtra(EtsConstant.COURSE_COLUMN_ID, module.getColumn_id());
        startActivityForResult(intent, 0);
        // The report goes out after the screen starts, whichever screen that is.
        LogCollectorReportRequest.init().setLearnType(module.getModule_type()).sendReport();
    }

    private class ModuleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mModuleData.size();
        }

        @Override
        public LearnModuleBean getItem(int position) {
            return mModuleData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView; every field is set on each call, so a reused row keeps no icon
            // or progress from another module.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_learn_module, parent, false);
            }
            LearnModuleBean module = getItem(position);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_learn_module_icon);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_learn_module_name);
            TextView tvProg = (TextView) convertView.findViewById(R.id.tv_learn_module_prog);
            // A positive icon id is a drawable resource; otherwise the old image is cleared.
            if (module.getmIconId() > 0) {
                ivIcon.setImageResource(module.getmIconId());
            } else {
                ivIcon.setImageDrawable(null);
            }
            tvName.setText(module.getColumn_name());
            // Progress shows only for modules with sets, e.g. 3 of 10 completed reads "3/10".
            if (module.getTotal_set_count() > 0) {
                tvProg.setText(module.getComplete() + "/" + module.getTotal_set_count());
                tvProg.setVisibility(View.VISIBLE);
            } else {
                tvProg.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
