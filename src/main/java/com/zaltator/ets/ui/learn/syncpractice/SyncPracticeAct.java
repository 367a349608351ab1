package com.zaltator.ets.ui.learn.syncpractice;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.PaperUtils;
import com.zaltator.ets.utils.UIUtils;

/**
 * One unit of textbook sync practice, from a set ("key_set_mock_bean") or a homework
 * ("key_homework_item_bean"), whose files are on the device: the paper's parts with their
 * number of items, and the score so far.
 */
public class SyncPracticeAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sync_practice);
        SetMockBean setMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        HomeworkListItemRes itemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        if (setMockBean == null && itemRes == null) {
            finish();
            return;
        }
        String courseType = itemRes != null ? itemRes.getmCourseType() : setMockBean.getmCourseType();
        PaperBean paperBean = PaperUtils.getInstance().getLocalPaperBean(setMockBean, itemRes, courseType);
        if (paperBean == null || paperBean.getmSectionBeanList() == null) {
            UIUtils.showShortToast("试题解析失败，请重新下载");
            finish();
            return;
        }
        String name = itemRes != null ? itemRes.getName() : setMockBean.getName();
        setPageTitle(getPageName());
        initTopBarView("", name, "");

        LinearLayout layoutParts = (LinearLayout) findViewById(R.id.layout_sync_practice_parts);
        for (SectionBean sectionBean : paperBean.getmSectionBeanList()) {
            View view = UIUtils.getViewByLayoutId(R.layout.layout_readwrite_part_detail);
            ((TextView) view.findViewById(R.id.tv_exam_partname)).setText(sectionBean.getmCaption());
            ((TextView) view.findViewById(R.id.tv_exam_partscore)).setText("共" + sectionBean.getTotalCount() + "题");
            layoutParts.addView(view);
        }

        TextView tvScore = (TextView) findViewById(R.id.tv_sync_practice_score);
        boolean hasScore = itemRes != null ? itemRes.getComplete() > 0 : setMockBean.isScore_hasScore();
        if (hasScore) {
            float avgPoint = itemRes != null ? itemRes.getAvg_point() : setMockBean.getScore_avg_point();
            int complete = itemRes != null ? itemRes.getComplete() : setMockBean.getScore_complete();
            tvScore.setText("平均分" + Math.round(avgPoint) + "分，完成度" + complete + "%");
        } else {
            tvScore.setText("还没有练习成绩");
        }
    }

    /** Name of the page for the analytics. */
    protected String getPageName() {
        return "同步练习";
    }
}
