/*
 * Shows a bottom-anchored, full-width dialog that lists error reasons from a TopicErrorInfo list,
 * one row per entry showing its description. Tapping a row passes that entry's description and
 * code to an IOnErrorInfoClickListener and closes the dialog; the cancel button only closes it.
 * The three-argument constructor sets the list and listener and builds the view, and the adapter
 * reads that same list object on every call.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.study.model.TopicErrorInfo;

import java.util.ArrayList;

/**
 * 作业错因选择
 */

public class ErrorInfoChooseDialog extends Dialog implements View.OnClickListener
{
    private Context mContext;
    private ArrayList<TopicErrorInfo> mTopicList;
    private ErrorInfoListAdapter mAdapter;

    private TextView mBtnCancel;
    private ListView mListView;
    private IOnErrorInfoClickListener mListener;

    /**
     * Only calls the superclass: no layout, list or listener is set, so none of this class's
     * content is shown.
     */
    public ErrorInfoChooseDialog(Context context)
    {
        super(context);
    }

    public ErrorInfoChooseDialog(Context context, ArrayList<TopicErrorInfo> topics, IOnErrorInfoClickListener listener)
    {
        super(context, R.style.AlertDlgStyle);
        this.mContext = context;
        this.mTopicList = topics;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    private void initView()
    {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.assignment_error_info_choose_dialog, null);
        setContentView(rootView);

        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomPopAnimation);
        window.setGravity(Gravity.BOTTOM);
        // Spans the full width, is only as tall as its content, and sits at the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mListView = (ListView) findViewById(R.id.lv_error_info);
        mBtnCancel = (TextView) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The listener may be null; the row tap still closes the dialog.
                if (null != mListener)
                {
                    // position indexes mTopicList directly, as getItem does, because no header
                    // rows are added and entries appear in list order.
                    mListener.OnErrorInfoClick(mTopicList.get(position).getErrorDesc(), mTopicList.get(position)
                            .getErrorCode());
                }
                // Closes after any row tap, so only one reason is chosen each time the dialog is
                // shown.
                dismiss();
            }
        });

        mAdapter = new ErrorInfoListAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_cancel)
        {
            dismiss();
        }
    }

    /**
     * Only delegates to Dialog, so a dismiss listener fires after row taps and cancel alike.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        super.setOnDismissListener(listener);
    }

    private class ErrorInfoListAdapter extends BaseAdapter
    {
        public ErrorInfoListAdapter()
        {
        }

        @Override
        public int getCount()
        {
            // A null list shows as empty instead of failing.
            return mTopicList == null ? 0 : mTopicList.size();
        }

        @Override
        public TopicErrorInfo getItem(int index)
        {
            return mTopicList.get(index);
        }

        @Override
        public long getItemId(int index)
        {
            // The position doubles as the row id.
            return index;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int index, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when the ListView supplies none, and
            // its TextView is cached in the tag so later binds skip findViewById.
            if (null == convertView)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.assignment_errorinfo_list_item, null);
                holder.tv_error_name = (TextView) convertView.findViewById(R.id.txt_error_name);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each bind overwrites the recycled row's text with the entry at this index.
            holder.tv_error_name.setText(getItem(index).getErrorDesc());
            return convertView;
        }

        private class ViewHolder
        {
            TextView tv_error_name;
        }
    }

    /**
     * 错因选择单击事件对外监听器
     */
    public interface IOnErrorInfoClickListener
    {
        /**
         * errorDesc is the text shown in the row, and errorCode comes from the same
         * TopicErrorInfo.
         */
        void OnErrorInfoClick(String errorDesc, int errorCode);
    }
}
