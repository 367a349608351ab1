/*
 * Shows the user's marking records as plain text rows of creation time and status name, loaded
 * once from page 1 of a PhotoMarkingsRequest. Errors appear in the empty view: a request failure
 * shows the server message there, and a parse failure shows a fixed error text.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.PhotoMarkingsRequest;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** 批改记录: the user's photos sent for marking (getUserPhotoMarkings), newest first, with their state. */
public class MarkingRecordActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MarkingRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marking_record);
        findViewById(R.id.marking_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView list = (ListView) findViewById(R.id.marking_record_list);
        final TextView empty = (TextView) findViewById(R.id.marking_record_empty);
        // The empty view shows while no adapter is set and when rows is empty, which is how both
        // error texts become visible.
        list.setEmptyView(empty);
        PhotoMarkingsRequest request = new PhotoMarkingsRequest(this);
        request.setListener(new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                List<String> rows = new ArrayList<>();
                // Rows parsed before a JSON error are kept and shown; e.g. if the third entry is
                // not an object, the first two still appear.
                try {
                    JSONArray markings = new JSONArray(data);
                    for (int i = 0; i < markings.length(); i++) {
                        // optString gives an empty string for a missing key, so a record without a
                        // status still shows its time.
                        rows.add(markings.getJSONObject(i).optString("createTime") + "  "
                                + markings.getJSONObject(i).optString("statusName"));
                    }
                } catch (JSONException e) {
                    empty.setText(R.string.str_marking_record_error);
                }
                list.setAdapter(new ArrayAdapter<>(MarkingRecordActivity.this,
                        android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int status, String msg) {
                empty.setText(msg);
            }
        });
        // Only page 1 is ever requested here.
        request.loadPage(1);
    }
}
