/*
 * A FrameLayout that shows a looping, auto-advancing ad slideshow and routes taps on its pages.
 * init copies the ads into mAdList, inflates the slideshow layout into this view and builds one
 * LoopViewPagerAdapter over the ViewPager and the dot container. notifyDataSetChanged later
 * refills the same mAdList and refreshes that adapter. init with a non-empty list must run first,
 * because only initUI assigns viewPager. A tap goes to the registered OnBannerClickListener if
 * there is one, otherwise to onBannerClick. onPause and onResume stop and restart the rotation.
 */
package com.iflytek.elpmobile.framework.ui.widget.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.ui.adapter.LoopViewPagerAdapter;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告条
 */
public class AdBannerView extends FrameLayout {

    private DisplayImageOptions mDisplayImageOptions;

    private Context context;

    /**
     * The adapter is built with this list object, so updates clear and refill it in place rather
     * than replacing it.
     */
    private List<AdInfo> mAdList = new ArrayList<>();

    private View mRootView;

    private ViewPager viewPager;

    private ViewGroup mIndicatorsRoot;

    private OnBannerClickListener mListener;

    private View.OnClickListener mDelClickListener;

    private LoopViewPagerAdapter mAdapter;

    public AdBannerView(Context context) {
        this(context, null);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept so init can inflate the layout later with the same context.
        this.context = context;
    }

    public void setOnBannerClickListener(OnBannerClickListener l) {
        // A null listener is ignored, so a listener once set cannot be removed through this
        // method.
        if (l != null) {
            mListener = l;
        }
    }

    /**
     * 初始化控件，显示广告
     * @param adList
     */
    public void init(List<AdInfo> adList) {
        // A null or empty list leaves earlier contents in place; initUI then returns early if the
        // list is still empty.
        if (adList != null && adList.size() > 0) {
            mAdList.clear();
            mAdList.addAll(adList);
        }
        initUI(context);
    }

    /**
     * 更新数据
     * @param adList
     */
    public void notifyDataSetChanged(List<AdInfo> adList) {
        // Null or empty data is ignored, so the banner keeps showing the previous ads.
        if (adList != null && adList.size() > 0) {
            mAdList.clear();
            mAdList.addAll(adList);
            updateAdapter();
        }
    }

    /**
     * 填充并显示数据
     * @param context
     */
    private void initUI(final Context context) {
        if (mAdList == null || mAdList.size() == 0) {
            return;
        }

        mDisplayImageOptions = ImageLoadUtil.getOptions(R.drawable.banner_default);

        // attachToRoot is true, so the slideshow layout becomes a child of this FrameLayout and
        // findViewById below can reach its views.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_slideshow,this,true);
        mIndicatorsRoot= (LinearLayout) mRootView.findViewById(R.id.dotLayout);
        // Empties the dot container before the adapter is attached to it.
        mIndicatorsRoot.removeAllViews();
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        updateAdapter();
    }

    private void updateAdapter() {

        // The adapter is created and wired only once; later calls only notify it of the new list
        // contents.
        if (mAdapter == null) {
            mAdapter = new LoopViewPagerAdapter(viewPager, mAdList, mIndicatorsRoot);
            mAdapter.setDelayMillis(3000);
            mAdapter.setOnItemClickListener(new LoopViewPagerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // The tapped item is looked up through the adapter; a null result means the
                    // tap is dropped.
                    AdInfo adInfo = mAdapter.getItem(position);
                    if (adInfo != null) {
                        if (mListener != null) {
                            mListener.onBannerClick(position, mAdList.get(position));
                        }else{
                            onBannerClick(adInfo);
                        }
                    }
                }
            });
            viewPager.setAdapter(mAdapter);
            // The adapter also listens for page changes on the ViewPager.
            viewPager.addOnPageChangeListener(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 广告点击事件
     *
     * @param adInfo
     */
    public void onBannerClick(AdInfo adInfo) {
        String link = adInfo.getExternalLinkUri();
        String intentUri = adInfo.getInnerLinkUri();
        String otherInfo = adInfo.getOtherInfo();
        // Priority order: inner link first, then external link in the web page, then otherInfo as
        // an activity class name. If all three are empty, nothing happens.
        if (!TextUtils.isEmpty(intentUri)) {
            PlugManager.getInstance().startApp(getContext(), intentUri);
        } else if (!TextUtils.isEmpty(link)) {
            startWebActivity(adInfo.getTitle(), link);
        } else if (!TextUtils.isEmpty(otherInfo)) {
            startActivity(otherInfo.toString());
        }
    }

    /**
     * 启动activity
     * @param className
     */
    public void startActivity(String className) {
        // Any exception from a bad class name, such as a class that is not found, is printed and
        // swallowed.
        try {
            Intent mIntent = new Intent();
            mIntent.setClassName(getContext(), className);
            getContext().startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在网页页面中打开链接
     * @param intentUri
     */
    public void startWebActivity(String title, String intentUri) {
        if (!TextUtils.isEmpty(intentUri)) {
            WebDetailActivity.launch(getContext(),intentUri,title);
        }
    }

    /**
     * 通过URI启动activity
     * @param intentUri
     */
    public void startActivityWithUri(String intentUri) {
        // Opens the URI with ACTION_VIEW; if the launch throws, the exception is swallowed.
        Uri uri = Uri.parse(intentUri);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            getContext().startActivity(it);
        }catch (Exception e){
            // 防止intent问题引起crash
        }
    }

    public void hideDeleteImageView() {
    }

    /**
     * 暂停轮播
     */
    public void onPause() {
        // Null check lets pause, resume and clear run safely before init has created the adapter.
        if (mAdapter != null) {
            mAdapter.stop();
        }
    }

    /**
     * 开始轮播
     */
    public void onResume() {
        if (mAdapter != null) {
            mAdapter.start();
        }
    }

    public void clear() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    public void setDelClickListener(View.OnClickListener l) {
        mDelClickListener = l;
    }


    public interface OnBannerClickListener {
        void onBannerClick(int position, AdInfo adInfo);
    }
}
