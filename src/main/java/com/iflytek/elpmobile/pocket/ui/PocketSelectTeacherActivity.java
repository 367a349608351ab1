/*
 * Lets the user tick teachers from a list fetched from the server, then sends the ticked ones to
 * PocketSunPhotoActivity. launch passes the teachers already chosen as an extra. onCreate sets up
 * the header and a multiple-choice ListView and starts the request. On success, showTeachers
 * stores the parsed list in teachers and ticks the rows whose id matches a passed-in teacher.
 * onClick reads the checked positions back against that same teachers list, so row i must stay
 * aligned with teachers.get(i).
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.model.LectureInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择老师: the teachers of the user's courses (topStudent/getCreateItems), those already chosen
 * ticked; 确定 hands the ticked ones to the top-student post (message 20009).
 */
public class PocketSelectTeacherActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which launch stores the preselected teachers and showTeachers reads
     * them back.
     */
    private static final String SELECTED_KEY = "selected";

    private ListView teacherList;
    /**
     * Starts empty, so a tap on the confirm button before the request returns sends an empty list.
     * showTeachers replaces it with the server's list, in the same order as the adapter rows.
     */
    private List<LectureInfo> teachers = new ArrayList<LectureInfo>();

    public static void launch(Context context, List<LectureInfo> selected) {
        Intent intent = new Intent(context, PocketSelectTeacherActivity.class);
        // Copied into an ArrayList because the extra must be Serializable and the List interface
        // does not promise that. Later changes to the caller's list also do not reach the extra.
        intent.putExtra(SELECTED_KEY, (Serializable) new ArrayList<LectureInfo>(selected));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_select_teacher);
        // The back button shares onClick with the confirm button, but only the confirm button's id
        // leads to a message being sent.
        findViewById(R.id.img_head_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_head_title)).setText(R.string.str_p_select_teacher);
        TextView sure = (TextView) findViewById(R.id.txt_head_right_title);
        sure.setText(R.string.str_p_sure);
        sure.setOnClickListener(this);
        teacherList = (ListView) findViewById(R.id.lv_teachers);
        // Multiple-choice mode is what lets setItemChecked and isItemChecked keep a tick state for
        // each row.
        teacherList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ApiRequests.postWithContext("https://www.learning.example/apppocket/topStudent/getCreateItems", null, this,
                0, true, new BaseRequest2.ResultListener() {
                    @Override
                    public void onRequestSuccess(BaseRequest2 request, String result) {
                        try {
                            // The teachers array sits in the "teachers" field of the response
                            // object. A missing field gives an empty string, which Gson turns into
                            // null, so the fallback below shows an empty list.
                            List<LectureInfo> list = new Gson().fromJson(new JSONObject(result).optString("teachers"),
                                    new TypeToken<List<LectureInfo>>() {
                                    }.getType());
                            showTeachers(list == null ? new ArrayList<LectureInfo>() : list);
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, so teachers stays as it was and the
                            // list shows nothing.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFailure(BaseRequest2 request, int code, String errorMsg) {
                    }
                });
    }

    /**
     * Builds the rows from teacher names in list order, then ticks each row whose id equals the id
     * of any preselected teacher. For example, with teachers A(1), B(2), C(3) and preselected
     * C(3), only row 2 is ticked.
     */
    private void showTeachers(List<LectureInfo> list) {
        teachers = list;
        List<String> names = new ArrayList<String>();
        for (LectureInfo teacher : list) {
            names.add(teacher.getName());
        }
        teacherList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // The extra is the ArrayList written by launch.
        @SuppressWarnings("unchecked")
        List<LectureInfo> selected = (List<LectureInfo>) getIntent().getSerializableExtra(SELECTED_KEY);
        for (int i = 0; i < list.size(); i++) {
            for (LectureInfo chosen : selected) {
                if (chosen.getId().equals(list.get(i).getId())) {
                    teacherList.setItemChecked(i, true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm text collects and sends the ticks; any other click just finishes.
        if (v.getId() == R.id.txt_head_right_title) {
            List<LectureInfo> chosen = new ArrayList<LectureInfo>();
            // Indexing teachers by row position works because row i of the adapter was built from
            // teachers.get(i).
            for (int i = 0; i < teachers.size(); i++) {
                if (teacherList.isItemChecked(i)) {
                    chosen.add(teachers.get(i));
                }
            }
            // The activity manager delivers this to PocketSunPhotoActivity, with obj carrying the
            // chosen list, which may be empty.
            Message message = Message.obtain();
            message.what = 20009;
            message.obj = chosen;
            ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(PocketSunPhotoActivity.class, message);
        }
        // Runs after both the back button and the confirm button.
        finish();
    }
}
