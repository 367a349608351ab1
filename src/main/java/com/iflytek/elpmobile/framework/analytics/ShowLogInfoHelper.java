/*
 * Shows recent log entries as JSON text in a floating window over the app, which can be moved by
 * its toggle button. The constructor decides whether to show it, and setNeedShow(true) builds the
 * window and list. After that, showLogEntity posts each entry to the main thread, where the
 * adapter appends it, keeps at most twenty, and the list scrolls to the newest. The toggle
 * collapses the list to a small square or expands it again.
 */
package com.iflytek.elpmobile.framework.analytics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.framework.utils.OSUtils;
import com.yhao.floatwindow.FloatView;
import com.yhao.floatwindow.FloatWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ShowLogInfoHelper {

    /**
     * Built once when the class loads, as the sd card directory plus /iflytek/<package
     * name>/showlog.txt. AppManager must already hold the application when the class is first
     * loaded.
     */
    private static final String APP_PATH;
    private View mFloatView;
    private Context mContext;
    /**
     * Once this is false, showLogEntity ignores every entry, even if a window was built earlier.
     */
    private boolean needShow = true;
    private Handler mHandler;

    private RecyclerView mRecyclerView;
    private ShowLogEntityInfoAdapter mAdapter;

    static {
        StringBuilder stringBuilder = new StringBuilder(AppInfo.getSdCardDirectory());
        stringBuilder.append("/iflytek/").append(AppManager.getInstance().getApplication().getPackageName())
                .append("/showlog.txt");
        APP_PATH = stringBuilder.toString();
    }

    public ShowLogInfoHelper(Context context) {
        this.mContext = context;
        // build type of this build is "RELEASE"; the overlay is only shown in "TEST" builds
        if ("RELEASE".equals("TEST") && !BaseApplicationLike.eListenAndSpeaking) {
            if (FileUtils.fileIsExist(APP_PATH)) {
                StringBuffer stringBuffer = FileUtils.readText(APP_PATH, "UTF-8");
                // Boolean.valueOf gives true only for the text true in any letter case. A null
                // buffer, an empty read or any other text, such as true followed by a newline,
                // turns the overlay off.
                boolean needShow = Boolean.valueOf(stringBuffer == null ? "" : stringBuffer.toString());
                setNeedShow(needShow);
            } else {
                setNeedShow(true);
            }
        } else {
            setNeedShow(false);
        }

    }

    /**
     * Each true call inflates and builds a new window through init. A false call only clears the
     * flag and leaves any built window in place.
     */
    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
        if (this.needShow) {
            // The handler is bound to the main looper, so showLogEntity can be called from any
            // thread while adapter and view changes still run on the UI thread.
            mHandler = new Handler(Looper.getMainLooper());
            init();
        }
    }

    private void init() {
        mFloatView = View.inflate(mContext, R.layout.view_show_loginfo_layout, null);
        mRecyclerView = mFloatView.findViewById(R.id.rec);
        ImageView imgSwitch = mFloatView.findViewById(R.id.img_show_hide);
        imgSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatView floatView = FloatWindow.get().getFloatView();
                boolean visible = mRecyclerView.getVisibility() == View.VISIBLE;
                mRecyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
                // visible holds the state before the toggle. True means the list was just hidden,
                // so the window shrinks to a px100 square; otherwise it grows back to full screen
                // width and 30 percent of the screen height.
                if (visible) {
                    int size = mContext.getResources().getDimensionPixelOffset(R.dimen.px100);
                    floatView.setSize(size, size);
                } else {
                    floatView.setSize(OSUtils.getScenceWidth(), (int) (OSUtils.getScenceHeight() * 0.3));
                }

                FloatWindow.get().updateX(0, 0.0f);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Stacking from the end keeps a short list pinned to the bottom, where new entries arrive.
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new MyItemDecoration(3));
        mAdapter = new ShowLogEntityInfoAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);

        // The width and height fractions 1.0 and 0.3 match the expanded size set by the toggle,
        // and the toggle image also serves as the drag handle.
        FloatWindow.with(mContext).setView(mFloatView).setMoveView(imgSwitch).setWidth(0, 1.0f).setHeight(1, 0.3f).setX(0, 0.0f).setY(1, 0.0f)
                .setMoveType(3, 0, 0).setMoveStyle(500, new BounceInterpolator()).setDesktopShow(false).build();

    }

    public void showLogEntity(final LogEntity logEntity) {
        // mFloatView is set only by init, which setNeedShow calls after creating mHandler, so a
        // non-null view means the handler and adapter exist.
        if (!needShow || mFloatView == null) {
            return;
        }
        // The entry's fields are read later on the main thread, not at call time, so a caller that
        // changes the LogEntity before the post runs changes what is shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToList(logEntity);
                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });
    }

    private static class ShowLogEntityInfoAdapter extends RecyclerView.Adapter<ShowLogEntityInfoAdapter.MyViewHolder> {

        private static final int MAX_SIZE = 20;
        private Context mContext;
        private final List<MyLogEntity> mList = new ArrayList<>();

        ShowLogEntityInfoAdapter(Context context) {
            this.mContext = context;
        }

        public void addToList(LogEntity logEntity) {
            // Session and user ids are left empty. Only the module, code, extra info and time come
            // from the entry.
            MyLogEntity myLogEntity = new MyLogEntity("", "", logEntity.module, logEntity.opCode, logEntity.otherInfos, logEntity.createTime);
            // At the cap, the oldest entry at index 0 is dropped and announced before the add.
            // With twenty entries held, a twenty-first leaves entries two through twenty-one.
            if(mList.size() >= MAX_SIZE){
                mList.remove(0);
                notifyItemRemoved(0);
            }
            mList.add(myLogEntity);
            notifyItemInserted(mList.size() - 1);
        }


        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_show_loginfo_layout, parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            MyLogEntity logEntity = getItem(position);
            holder.textView.setText(logEntity.jsonStr);
        }

        public MyLogEntity getItem(int position){
            return position >=0 && position < getItemCount() ? mList.get(position) : null;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        static class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            public MyViewHolder(View itemView) {
                super(itemView);
                // The item layout's root view must be a TextView, because it is cast directly.
                this.textView = (TextView) itemView;
            }
        }

        public static class MyLogEntity implements Serializable {
            public String module;
            public String opCode;

            public String sessionId;
            public String userId;
            /**
             * 其他附加信息
             */
            public Map<String, String> otherInfos;

            /**
             * transient keeps jsonStr out of both Java serialization and Gson output, so the JSON
             * never contains itself.
             */
            public transient String jsonStr;

            public Date createTime;

            public MyLogEntity(String sessionId, String userId, String module, String opCode, Map<String, String> otherInfos, long createTime) {
                this.module = module;
                this.opCode = opCode;
                this.sessionId = sessionId;
                this.userId = userId;
                this.otherInfos = otherInfos;
                this.createTime = new Date(createTime);
                // createTime is formatted as yyyy-MM-dd HH:mm:ss, so the shown JSON has seconds
                // but no milliseconds.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                this.jsonStr = gson.toJson(this);
            }
        }
    }

    public class MyItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private Paint paint;

        public MyItemDecoration(int space) {
            this.space = space;
            this.paint = new Paint();
            paint.setColor(0xFFF1F1F1);  //灰色
            paint.setStyle(Paint.Style.FILL);  //填充绘制
            paint.setAntiAlias(true);//抗锯齿
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            drawVertical(c, parent);
        }

        /**
         * Paints a grey bar across the padded width under each visible child, filling the gap
         * reserved by getItemOffsets. For example, a child ending at y 120 with space 3 gets a bar
         * from 120 to 123.
         */
        private void drawVertical(Canvas c,RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final int top = child.getBottom();
                final int bottom = child.getBottom() + space;
                c.drawRect(left, top, right, bottom, paint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so every item, including the last, gets space pixels
            // below it.
            outRect.bottom =space;
        }
    }

}
