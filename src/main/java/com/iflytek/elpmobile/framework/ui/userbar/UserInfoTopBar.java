/*
 * A compound header view that inflates layout_user_top_bar into itself and shows the avatar, name,
 * school, class with student number, level, a VIP badge with remaining days, and a menu button
 * with a red dot. Clicks on the back button, menu and avatar go through one shared
 * OnClickListener, which dispatches by view ID to a single UserInfoTopBarListener. Clicks do
 * nothing until a listener is set. Callers fill in the content through setters after construction,
 * and each setter writes to a view looked up once in init.
 */
package com.iflytek.elpmobile.framework.ui.userbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

public class UserInfoTopBar extends FrameLayout {
	private ViewGroup mContainer;
	private ImageView mAvatar;
	private TextView mName;
	private TextView mTxtSchoolInfo;
	private TextView mTxtClassInfo;
	private TextView mUserLevel;
	
	private ViewGroup mBackButton;
	private RelativeLayout mMenuButton;
	private ImageView mMenuButtonRedPoint;
	private ImageView mVipLogo;
	private TextView mVipDays;

	public static interface UserInfoTopBarListener {
		public void onMenuButtonClicked();

		public void onAvatarClicked();

		public void onBackButtonClicked();
	}

	private UserInfoTopBarListener mListener;

	public UserInfoTopBar(Context context) {
		super(context);
		init(context);
	}

	public UserInfoTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * init attaches it.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				int id = v.getId();
				if (id == R.id.user_info_top_bar_menu) {
					mListener.onMenuButtonClicked();
				} else if (id == R.id.user_info_top_bar_avatar) {
					mListener.onAvatarClicked();
				} else if (id == R.id.user_info_top_bar_back) {
					mListener.onBackButtonClicked();
				}
			}
		}
	};

	private void init(Context context) {
		// With attachToRoot set to true, inflate returns this view itself, so mContainer and the
		// plain findViewById calls below search the same tree.
		mContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_user_top_bar, this, true);
		mAvatar = (ImageView) mContainer.findViewById(R.id.user_info_top_bar_avatar);
		mName = (TextView) mContainer.findViewById(R.id.user_info_top_bar_name);
		mTxtSchoolInfo = (TextView) mContainer.findViewById(R.id.txt_user_school);
		mTxtClassInfo = (TextView) mContainer.findViewById(R.id.txt_user_cls_info);
		mUserLevel = (TextView) mContainer.findViewById(R.id.user_info_top_bar_level);
		mVipDays =(TextView)mContainer.findViewById(R.id.user_info_top_bar_vip_days);
		
		mMenuButton = (RelativeLayout) findViewById(R.id.user_info_top_bar_menu);
		mMenuButtonRedPoint = (ImageView) findViewById(R.id.user_info_top_bar_menu_red_point);
		mBackButton = (ViewGroup) findViewById(R.id.user_info_top_bar_back);
		
		mVipLogo = (ImageView)findViewById(R.id.usr_info_vip_logo);
		
		// Only these three views get the click listener, matching the three IDs that onClick
		// handles.
		mBackButton.setOnClickListener(mOnClickListener);
		mMenuButton.setOnClickListener(mOnClickListener);
		mAvatar.setOnClickListener(mOnClickListener);
	}

	public void setUserInfoTopBarListener(UserInfoTopBarListener listener) {
		mListener = listener;
	}

	public void setBaseInfo(final String userAvatarUrl, final String userName,final String userCode) {
		loadAvatar(userAvatarUrl);
		setName(userName);
	}

	public void loadAvatar(final String url) {
		// Loads the image asynchronously through ImageLoadUtil, passing R.drawable.user to the
		// display options.
		ImageLoadUtil.displayImage(url, mAvatar, ImageLoadUtil.getOptions(R.drawable.user, true, true));
	}

	public void setAvatar(Bitmap avatarBitmap) {
		mAvatar.setImageBitmap(avatarBitmap);
	}

	public void setAvatar(int avatarRes) {
		mAvatar.setImageResource(avatarRes);
	}

	/**
	 * For example, 30 displays as "(VIP剩余:30天)". This does not make the view visible again after
	 * setVipDasysGone.
	 */
	public void setVipDasys(final int days) {
		mVipDays.setText("(VIP剩余:" + days + "天)");
	}
	
	public void setVipDasysGone() {
		mVipDays.setVisibility(View.GONE);
	}

	public void setName(final CharSequence name) {
		mName.setText(name);
	}
	
	public void setSchoolAndClass(final String school, final String classname,final String student) {
		mTxtSchoolInfo.setText(school);
		// For example, class "Class 3" and student "2021001" display as "Class 3 学号:2021001".
		mTxtClassInfo.setText(classname + " 学号:" + student);
	}
	
	public void setUserLevel(final int userLevel) {
		// For example, a level of 5 displays as "LV.5".
		mUserLevel.setText("LV."+userLevel);
	}
	
	public void setVipState(final boolean isvip){
		if (isvip) {
			mVipLogo.setVisibility(View.VISIBLE);
		}
		else{
			// GONE removes the badge from the layout, so the views around it take back its space.
			mVipLogo.setVisibility(View.GONE);
		}
	}

	public View getMenuButton() {
		return mMenuButton;
	}

	public void showMenuRedPoint() {
		Logger.d("UserInfoTopBar", "showMenuRedPoint run");
		mMenuButtonRedPoint.setVisibility(View.VISIBLE);
	}

	public void hideMenuRedPoint() {
		Logger.d("UserInfoTopBar", "hideMenuRedPoint run");
		// INVISIBLE keeps the dot's space, so hiding it does not shift the menu layout.
		mMenuButtonRedPoint.setVisibility(View.INVISIBLE);
	}
}
