/*
 * Shows the user's place and the top ranks of one homework or competition. onCreate starts two
 * independent POSTs at once, each with the homework id and the stored token. One sends the user's
 * point and writes the returned rank into the my-rank line. The other asks for fifty ranked users
 * and shows their avatars. Both callbacks read the body on the OkHttp thread and move parsing and
 * view updates to the UI thread. Only the list request ends the loading indicator, through
 * showList, which is reached on failure too; mData is shared by showList and RankAdapter.
 */
package com.zaltator.ets.ui.learn.work;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.PointRankListInfoBean;
import com.zaltator.ets.request.baserequest.OkHttpClientHelper;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ranking of a finished homework or competition ("key_homework_item_bean"): the user's own place
 * (point-service homework/rank, with the item's point) and the ranked list (homework/rank/list).
 */
public class WorkRankingAct extends BaseActivity {

    private static final String RANK_URL = "https://api.exampoint.example/point-service/homework/rank";
    private static final String RANK_LIST_URL = "https://api.exampoint.example/point-service/homework/rank/list";
    /** How many places the list asks for. */
    private static final String RANK_LIST_SIZE = "50";

    private HomeworkListItemRes mHomeworkListItemRes;
    private TextView mTvMyRank;
    private TextView mTvEmpty;
    /** Avatar URLs of the ranked users, first place first. */
    private final List<String> mData = new ArrayList<>();
    private RankAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_work_ranking);
        mHomeworkListItemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        if (mHomeworkListItemRes == null) {
            finish();
            return;
        }
        setPageTitle("作业排名");
        // A competition gets its own top bar title, and any other item gets the homework one.
        initTopBarView("", mHomeworkListItemRes.isCompetition() ? "比赛排名" : "作业排名", "");
        mTvMyRank = (TextView) findViewById(R.id.tv_work_my_rank);
        mTvEmpty = (TextView) findViewById(R.id.tv_work_rank_empty);
        ListView listView = (ListView) findViewById(R.id.lv_work_rank);
        mAdapter = new RankAdapter();
        listView.setAdapter(mAdapter);
        // The indicator stays until getRankList's callback reaches showList; getRank never touches
        // it.
        showLoadProgress();
        getRank();
        getRankList();
    }

    /**
     * The point sent is the one the detail screen shows: the average for the one-part course
     * types, the item's point otherwise.
     */
    private float getRankPoint() {
        String courseType = mHomeworkListItemRes.getmCourseType();
        // For these four course types the average point is sent; other types send getPoint. For
        // example, an average of 88.5 is sent as "88.5".
        if (StringUtils.isBookSync(courseType) || StringUtils.isBookRepeat(courseType)
                || StringUtils.isPhonogramStudy(courseType) || StringUtils.isSyncPractice(courseType)) {
            return mHomeworkListItemRes.getAvg_point();
        }
        return mHomeworkListItemRes.getPoint();
    }

    private void getRank() {
        // The point is sent as the text of a float, so a whole 90 goes out as "90.0".
        FormBody formBody = new FormBody.Builder()
                .add("homework_id", mHomeworkListItemRes.getId())
                .add("point", "" + getRankPoint())
                .add("token", EtsApplication.userLoginInfo.getToken())
                .build();
        Request request = new Request.Builder().url(RANK_URL).post(formBody).build();
        // enqueue runs the call off the main thread. On a failure the my-rank line is left
        // unchanged and the error is only logged.
        OkHttpClientHelper.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FileLogUtils.i(LOG_TAG, "getRank IOException," + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp thread. JSON parsing and the view update run
                // inside the posted Runnable.
                final String res = response.body().string();
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // getString returns the code as text, so a numeric 0 in the JSON also
                            // matches "0". Any other code leaves the line unchanged. A missing
                            // field throws JSONException, which is only logged.
                            if (StringUtils.equals2Str(jsonObject.getString("code"), "0")) {
                                String rank = jsonObject.getJSONObject("data").getString("rank");
                                // The rank text is passed as the argument of the str_work_my_rank
                                // format.
                                mTvMyRank.setText(getString(R.string.str_work_my_rank, rank));
                            }
                        } catch (JSONException e) {
                            FileLogUtils.i(LOG_TAG, "getRank JSONException: " + e);
                        }
                    }
                });
            }
        });
    }

    private void getRankList() {
        FormBody formBody = new FormBody.Builder()
                .add("homework_id", mHomeworkListItemRes.getId())
                .add("token", EtsApplication.userLoginInfo.getToken())
                .add("size", RANK_LIST_SIZE)
                .build();
        Request request = new Request.Builder().url(RANK_LIST_URL).post(formBody).build();
        OkHttpClientHelper.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FileLogUtils.i(LOG_TAG, "getRankList IOException," + e);
                // A failed list request still goes through showList(null), so the progress ends
                // and the empty note shows.
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showList(null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String res = response.body().string();
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A parse that yields null, a non-zero code or no data leaves avatars
                        // null, which showList treats like an empty list.
                        PointRankListInfoBean bean = JsonUtils.fromJson(res, PointRankListInfoBean.class);
                        List<String> avatars = null;
                        if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                            avatars = new ArrayList<>();
                            // Avatars keep the server's order, which RankAdapter numbers from 1.
                            for (int i = 0; i < bean.getData().size(); i++) {
                                avatars.add(bean.getData().get(i).getPortrait_cache());
                            }
                        }
                        showList(avatars);
                    }
                });
            }
        });
    }

    private void showList(List<String> data) {
        // A result arriving after the screen began finishing is dropped, and the progress is left
        // as is.
        if (isFinishing()) {
            return;
        }
        hidenLoadProgress();
        // Each result replaces the list rather than adding to it.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
        // The empty note shows exactly when no avatar came back, which includes every failure
        // path.
        mTvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_work_ranking, parent, false);
            }
            TextView tvIndex = (TextView) convertView.findViewById(R.id.tv_work_rank_index);
            CircleImageView civAvatar = (CircleImageView) convertView.findViewById(R.id.civ_work_rank_avatar);
            // The place comes from the row position, so the first item is place 1 and the fiftieth
            // is place 50.
            tvIndex.setText(String.valueOf(position + 1));
            civAvatar.setAvatarUrl(mData.get(position), R.mipmap.user_def_icon);
            return convertView;
        }
    }
}
