/*
 * Caches the sentence, role and root views of one dialogue row and stores itself as the row's tag
 * for reuse.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.widget.HtmlTextView;

/** 
 * 对话列表holder
 */
public class DialogueHolder{
	public HtmlTextView mTvSententce;
	public TextView mIvRoleIcon;
	public  TextView mTvRoleText;
	public View mRootView;

	public DialogueHolder(View convertView) {
		mRootView = convertView.findViewById(R.id.ll_root_view);
		mIvRoleIcon = (TextView)convertView.findViewById(R.id.tv_role_icon);
		mTvSententce = (HtmlTextView)convertView.findViewById(R.id.tv_sentence);
		mTvRoleText = (TextView) convertView.findViewById(R.id.tv_role);
		convertView.setTag(this);
	}
	
	/**
	 * Prints the root, role icon and sentence views; mTvRoleText is left out.
	 */
	@Override
	public String toString() {
		return "DialogueHolder{" +
				"mRootView=" + mRootView +
				", mIvRoleIcon=" + mIvRoleIcon +
				", mTvSententce=" + mTvSententce +
				'}';
	}
}
