/*
 * Shows a list of image folders in a popup that fills the screen width and four fifths of its
 * height, and reports the folder the user taps. The constructor builds everything at once: the
 * ListView is backed by LocalPictDirAdapter, which reads the same ImageBean list the popup holds,
 * so a list position maps straight to the bean handed to the caller's OnItemClickListener. A tap
 * on an item dismisses the popup, and so does a touch reported as outside it. release dismisses
 * the popup and drops the Activity reference.
 */
package com.zaltator.ets.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.ImageBean;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.ImageLoaderUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;
import java.util.List;

/**
 * Title:LocalPictDirPopupWindow<br>
 * Description： 本地图片列表Popu<br>
 */
public class LocalPictDirPopupWindow extends PopupWindow {

    private ListView mLvLocalPict;
    private LocalPictDirAdapter mAdapter;
    private Activity mActivity; //调用者的Activity
    /**
     * Shared with the adapter by reference; positions coming from the ListView index into this
     * same list.
     */
    private List<ImageBean> mData; //List<ImageBean>文件夹的信息
    private View mRootView; //根视图

    //条目点击监听器
    private OnItemClickListener mOnItemClickListener;

    /**
     * All setup runs here, so the popup is ready to show once constructed; data must be non-null
     * because the adapter calls size() on it.
     */
    public LocalPictDirPopupWindow(Activity activity, List<ImageBean> data, OnItemClickListener onItemClickListener){
        super(activity);
        this.mActivity = activity;
        this.mData = data;
        this.mOnItemClickListener = onItemClickListener;

        initView();
    }

    /**
     * 初始化视图和关联事件
     */
    private void initView() {
        mRootView = View.inflate(mActivity, R.layout.dlg_local_pict_popu, null);
        mLvLocalPict = (ListView) mRootView.findViewById(R.id.lv_local_pict);

        //设置适配器
        mAdapter = new LocalPictDirAdapter(mData,mActivity);
        mLvLocalPict.setAdapter(mAdapter);
        //条目的点击事件
        mLvLocalPict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(mOnItemClickListener!=null){
                    // The listener runs before dismiss, and dismiss happens even when no listener
                    // was given.
                    mOnItemClickListener.onItemClick(parent,view,mData.get(position));
                }
                dismiss();
            }
        });

        setContentView(mRootView); //设置显示内容
        setWidth(WindowManager.LayoutParams.MATCH_PARENT); //设置显示宽度
        mRootView.measure(0,0); //设置测量的宽高;测量为0
        // Integer division runs first: a 1920 px display gives 1920/5 = 384, times 4 = 1536 px;
        // for 1922 px the remainder is dropped and the result is also 1536.
        setHeight(DisplayUtils.getDisplayHeight()/5 * 4);

        //设置可获取焦点
        setFocusable(true);
        //设置动画
        setAnimationStyle(R.style.PopupAnimation);
        //设置显示背景的颜色
        ColorDrawable drawable = new ColorDrawable(0x00000fff);
        setBackgroundDrawable(drawable);

        //触摸视图位置监听
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //事件分发是否处理完成
                boolean topDispatch = false;
                //事件监听
                int action = event.getAction();
                switch(action){
                    //点击弹窗外部
                    case MotionEvent.ACTION_OUTSIDE:
                        // Returning true consumes the outside touch; every other action leaves
                        // topDispatch false and passes on to normal handling.
                        dismiss();
                        topDispatch = true;
                        break;
                }

                return topDispatch;
            }
        });
    }

    /**
     * Only this overload checks the foreground state; when the Activity is not in the foreground
     * the call returns without showing anything.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        //只有前台的状态才有显示的机会
        if(!UIUtils.isActForeground(mActivity)){
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 存放view的类
     */
    static class LocalPictDirHolder{
        public ImageView mIvFirstImg;
        public TextView mTvDirPath;
        public TextView mTvDirImgCount;
        public ImageView mIvChooseIcon;

        /**
         * 保存视图的引用
         * @param rootView
         */
        public LocalPictDirHolder(View rootView) {
            mIvFirstImg = (ImageView) rootView.findViewById(R.id.iv_first_pict);
            mTvDirPath = (TextView) rootView.findViewById(R.id.tv_dir_path);
            mTvDirImgCount = (TextView) rootView.findViewById(R.id.tv_dir_img_count);
            mIvChooseIcon = (ImageView) rootView.findViewById(R.id.iv_choose_icon);

            // Storing the holder as the row's tag is what lets getView recover it from a recycled
            // convertView.
            rootView.setTag(this); //设置显示视图的Tag
        }
    }

    /**
     * 本地图片的适配器
     */
    static class LocalPictDirAdapter extends BaseAdapter {
        private List<ImageBean> mData;
        private Context mContext;
        private ImageLoaderUtils mImageLoader;

        public LocalPictDirAdapter(List<ImageBean> data, Context context) {
            mData = data;
            mContext= context;

            //创建图片加载器
            mImageLoader = ImageLoaderUtils.getInstance();
        }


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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocalPictDirHolder localPictDirHolder;
            // A new row is inflated only when ListView has none to recycle; otherwise the holder
            // kept in the recycled row's tag is reused, so every view below is set again for each
            // position.
            if(convertView == null){
                convertView = View.inflate(mContext,R.layout.item_local_pict,null);
                localPictDirHolder = new LocalPictDirHolder(convertView);
            }else{
                localPictDirHolder = (LocalPictDirHolder) convertView.getTag();
            }
            //根据显示位置获获取数据
            ImageBean imageBean = mData.get(position);

            //是否显示选中Icon
            boolean isSelected = imageBean.isSelected();
            localPictDirHolder.mIvChooseIcon.setSelected(isSelected);

            //显示文件夹的第一张图片
            String firstPict = imageBean.getmFolderPath() + File.separator + imageBean.getmFirstImgName();
            mImageLoader.loadImageOnLocalFilePath(firstPict,localPictDirHolder.mIvFirstImg);
            //设置文件夹名
            localPictDirHolder.mTvDirPath.setText(imageBean.getmFolderName());
            // Appending an empty string makes the value a String, so the CharSequence form of
            // setText is used.
            localPictDirHolder.mTvDirImgCount.setText(imageBean.getmImgCounts()+"");;

            return convertView;
        }
    }

    public interface OnItemClickListener{
        /**
         * 点击事件回调
         * @param parent View父视图
         * @param view View视图
         * @param imageBean 点击信息
         */
        void onItemClick(AdapterView<?> parent, View view, ImageBean imageBean);
    }

    /**
     * 释放资源
     */
    public void release() {
        // The null check makes a second call do nothing.
        if (mActivity != null) {
            this.dismiss();
            //释放Activity引用
            mActivity = null;
        }
    }
}
