/*
 * Lets the user pick up to a given number of local images and returns their file URIs to the
 * calling activity. AlbumQueryTask reads MediaStore off the main thread and groups images by
 * bucket, with an all-pictures album first. It then hands the result to handleQueryComplete, which
 * fills mAlbumDatas and shows the grid. The grid (AlbumPicAdapter) and the pager (PreViewAdapter)
 * both read mAlbumDatas, mCurDirIndex and mSelectedPics, and every tick tap goes through
 * handleSelectClick. setMode switches between the grid, a whole-album pager and a selection-only
 * pager, and must not run before the query finishes because it dereferences mPicAdapter and
 * mAlbumDatas.
 */
package com.iflytek.elpmobile.framework.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.utils.BitmapUtils;
import com.iflytek.elpmobile.framework.utils.UIUtils;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener,ViewPager.OnPageChangeListener {
	
	/**
	 * Values of mMode: the thumbnail grid, a pager over every image in the current album, and a
	 * pager over only the selected images.
	 */
	private final static int MODE_NORMAL_PIC = 0;
	private final static int MODE_LARGE_PIC = 1;
	private final static int MODE_PREVIEW = 2;
	
	private TextView mTitle;
	private ImageView mChangeDir;
	private RelativeLayout mTitleLayout;
	private TextView mDone;
	private TextView mPreView;
	private ImageView mBack;
	private GridView mGridView;
	private CompositionPopWindow mPopWindow;
	private AlbumQueryTask mQueryTask;
	private ViewPager mPreViewPager;
	private ImageView mPreViewSelected;
	private PreViewAdapter mPreViewAdapter;
	
	private AlbumPicAdapter mPicAdapter;
	/**
	 * Albums keyed by bucket id and kept in key order; mCurDirIndex is a position in this array,
	 * not a key.
	 */
	private LongSparseArray<AlbumInfo> mAlbumDatas = new LongSparseArray<AlbumInfo>();
	/**
	 * Picks in tap order, which is also the order of the returned URIs; its size never exceeds
	 * mMaxSelectNum.
	 */
	private ArrayList<ItemImageInfo> mSelectedPics = new ArrayList<ItemImageInfo>();
	private int mMaxSelectNum;
	private int mCurDirIndex;
	private int mMode = MODE_NORMAL_PIC;

	public static final void launchForResult(Activity act, int maxSelectNum, int requestCode){
		if(act != null){
			Intent intent = new Intent();
			intent.setClass(act, AlbumActivity.class);
			intent.putExtra("maxSelectNum", maxSelectNum);
			act.startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_album);
		
		initViews();
		loadData();
	}
	
	private void initViews(){
		mTitleLayout = (RelativeLayout)findViewById(R.id.album_title_layout);
		mBack = (ImageView)findViewById(R.id.album_back);
		mTitle = (TextView)findViewById(R.id.album_title);
		mChangeDir = (ImageView)findViewById(R.id.album_change_dir);
		mDone = (TextView)findViewById(R.id.album_done);
		mPreView = (TextView)findViewById(R.id.album_preview);
		
		mBack.setOnClickListener(this);
		View chooseContainer = findViewById(R.id.album_choose_container);
		chooseContainer.setOnClickListener(this);
		
		//初始化图片显示
		mGridView = (GridView)findViewById(R.id.photo_gridview);
		// Column width and spacing come from AlbumConfig so the grid cells match the size
		// AlbumBitmapProcessor scales thumbnails to.
		mGridView.setNumColumns(AlbumConfig.getThumbNumColumn());
		mGridView.setColumnWidth(AlbumConfig.getAlbumItemWidth());
		mGridView.setVerticalSpacing(AlbumConfig.getVerticalSpace());
		mGridView.setHorizontalSpacing(AlbumConfig.getHorizontalSpace());
		mGridView.setOnItemClickListener(this);
		
		//大图查看
		mPreViewPager = (ViewPager) findViewById(R.id.album_preview_viewpager);
		mPreViewSelected = (ImageView) findViewById(R.id.album_preview_select);
		mPreViewPager.setOnPageChangeListener(this);
		mPreViewSelected.setOnClickListener(this);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		// A caller that omits the extra gets single selection, which makes handleDoneClick return
		// one URI through setData.
		mMaxSelectNum = getIntent().getIntExtra("maxSelectNum", 1);
		mQueryTask = new AlbumQueryTask();
		mQueryTask.execute();
	}
	
	/**
	 * One handler serves the title bar, the bottom bar, the pager tick and the per-cell views;
	 * grid cells carry their adapter position in the TAG_KEY_POSITION tag that getView sets.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.album_back){
			handleBackClick();
		}else if(id == R.id.album_choose_container){
			if(mPopWindow == null)
				mPopWindow = new CompositionPopWindow(this, 0);
			
			if(mPopWindow.isShowing())
				mPopWindow.close();
			else{
				// Labels follow mAlbumDatas index order, e.g. an album named Camera with 42 images
				// reads "Camera(42)", so a row position maps directly onto the index that
				// onItemClick stores.
				String[] dirList = new String[mAlbumDatas.size()];
				for(int i = 0;i < mAlbumDatas.size();i++){
					dirList[i] = mAlbumDatas.valueAt(i).getAlbumName() + "(" + mAlbumDatas.valueAt(i).getPhotoSize() + ")"; 
				}
				mPopWindow.show(mTitleLayout, dirList, mCurDirIndex, this);
			}
		}else if (id == R.id.album_done) {
			handleDoneClick();
		} else if (id == R.id.album_preview){
			setMode(MODE_PREVIEW);
			mPreViewPager.setCurrentItem(0);
		} else if (id == R.id.photo_item_img) {
			setMode(MODE_LARGE_PIC);
			// Opens the whole current album in the pager and jumps to the tapped cell; pager
			// position equals grid position because both read the same album list.
			mPreViewPager.setCurrentItem((Integer) v.getTag(R.id.TAG_KEY_POSITION));
		} else if (id == R.id.photo_item_selected) {
			handleSelectClick((ImageView)v, (Integer)v.getTag(R.id.TAG_KEY_POSITION));
		} else if (id == R.id.album_preview_select) {
			handleSelectClick(mPreViewSelected, mPreViewPager.getCurrentItem());
		}
	}
	
	/**
	 * Switches the grid to the album at the clicked position, closing the directory popup first;
	 * the grid also registers this listener in initViews.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(mPopWindow != null && mPopWindow.isShowing())
			mPopWindow.close();
		
		this.mCurDirIndex = position;
		mPicAdapter.notifyDataSetChanged();
		updateTitle();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Keeps the tick icon and the "n/total" title in step with the visible page.
	 */
	@Override
	public void onPageSelected(int index) {
		ItemImageInfo info = mPreViewAdapter.getItem(index);
		mPreViewSelected.setImageResource(isPicSelected(info.getImageId())?R.drawable.album_selected:R.drawable.album_unselected);
		updateTitle();
	}
	
	/**
	 * Each entry into a pager mode builds a new adapter over the current album or selection.
	 * getItem(0) needs a non-empty list, which holds because preview is only clickable with a
	 * selection and large mode starts from a tapped cell.
	 */
	public void setMode(int mode) {
		this.mMode = mode;
		switch (mode) {
		case MODE_NORMAL_PIC:
			mPreViewPager.setVisibility(View.GONE);
			mPreViewSelected.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mPreView.setVisibility(View.VISIBLE);
			mChangeDir.setVisibility(View.VISIBLE);
			mPicAdapter.notifyDataSetChanged();
			break;
		case MODE_LARGE_PIC:
		case MODE_PREVIEW:
			mPreViewPager.setVisibility(View.VISIBLE);
			mPreViewSelected.setVisibility(View.VISIBLE);
			mPreViewAdapter = new PreViewAdapter((mMode == MODE_LARGE_PIC) ? mAlbumDatas.valueAt(mCurDirIndex).getAllImageInfo() : mSelectedPics);
			mPreViewPager.setAdapter(mPreViewAdapter);
			ItemImageInfo info = mPreViewAdapter.getItem(0);
			mPreViewSelected.setImageResource(isPicSelected(info.getImageId()) ? R.drawable.album_selected : R.drawable.album_unselected);
			mGridView.setVisibility(View.GONE);
			mPreView.setVisibility(View.GONE);
			mChangeDir.setVisibility(View.GONE);
			break;
		}
		updateTitle();
	}
	
	/**
	 * Normal mode shows the album name; pager modes show the one-based position, e.g. the third of
	 * 10 pages reads "3/10".
	 */
	private void updateTitle(){
		if (mMode == MODE_NORMAL_PIC)
			mTitle.setText(mAlbumDatas.valueAt(mCurDirIndex).getAlbumName());
		else
			mTitle.setText((mPreViewPager.getCurrentItem() + 1) + "/" + mPreViewAdapter.getCount());
	}
	
	/**
	 * With no selection the done button is greyed and loses its listener. The count suffix appears
	 * only when more than one pick is allowed, e.g. "完成(2/9)".
	 */
	private void updateDoneBtn() {
		if (mSelectedPics.size() == 0) {
			mDone.setText("完成");
			mDone.setBackgroundColor(Color.parseColor("#dcdcdc"));
			mDone.setOnClickListener(null);
		} else {
			mDone.setOnClickListener(this);
			mDone.setBackgroundResource(R.drawable.friends_apply_add_friend_selector);
			if (mMaxSelectNum > 1){
				mDone.setText("完成" + "(" + mSelectedPics.size() + "/" + mMaxSelectNum + ")");
			}
		}
	}
	
	private void updatePreviewBtn() {
		mPreView.setOnClickListener((mSelectedPics.size() == 0) ? null : this);
		mPreView.setTextColor((mSelectedPics.size() == 0) ? Color.parseColor("#dcdcdc") : Color.parseColor("#5acab6"));
	}
	
	/**
	 * Back from either pager returns to the grid, and setMode refreshes it so ticks changed in the
	 * pager show there; only back from the grid closes the activity.
	 */
	private void handleBackClick() {
		if (mMode == MODE_NORMAL_PIC) {
			finish();
		} else {
			setMode(MODE_NORMAL_PIC);
		}
	}
	
	@Override
	public void onBackPressed() {
		handleBackClick();
	}
	
	/**
	 * With no selection no result is set, so the caller receives RESULT_CANCELED. Single mode
	 * returns the URI as intent data; multi mode returns the "uriList" extra in tap order.
	 */
	private void handleDoneClick(){
		if (mSelectedPics.size() > 0) {
			Intent data = new Intent();
			if (mMaxSelectNum == 1) {
				File file = new File(mSelectedPics.get(0).getFilePath());
				data.setData(Uri.fromFile(file));
			} else {
				ArrayList<Uri> uriList = new ArrayList<Uri>();
				for (int i = 0 ; i < mSelectedPics.size() ; i ++) {
					File file = new File(mSelectedPics.get(i).getFilePath());
					uriList.add(Uri.fromFile(file));
				}
				data.putParcelableArrayListExtra("uriList", uriList);
			}
			setResult(RESULT_OK, data);
		}
		finish();
	}
	
	/**
	 * In pager modes the image comes from the pager's own copy of its list, so deselecting in
	 * preview keeps the page and it can be selected again.
	 */
	private void handleSelectClick(ImageView v, int position) {
		ItemImageInfo imageInfo;
		if (mMode == MODE_NORMAL_PIC) {
			imageInfo = mAlbumDatas.valueAt(mCurDirIndex).getImageInfoByIndex(position);
		} else {
			imageInfo = mPreViewAdapter.getItem(position);
		}
		
		ImageView coverView = null;
		if (mMode == MODE_NORMAL_PIC) {
			// The cover overlay is a sibling of the tick in the same cell, found through the
			// tick's parent; pager modes have no overlay.
			coverView = (ImageView) ((View)v.getParent()).findViewById(R.id.photo_item_cover);
		}
		
		if(isPicSelected(imageInfo.getImageId())) {
			mSelectedPics.remove(imageInfo);
			v.setImageResource(R.drawable.album_unselected);
			if (coverView != null) {
				coverView.setVisibility(View.GONE);
			}
		} else {
			//判断是否已经到达限制
			int selectNum = mSelectedPics.size();
			
			// With mMaxSelectNum 3 and three picks, a fourth tap only shows the toast and leaves
			// the list unchanged.
			if(selectNum >= mMaxSelectNum){
				Toast.makeText(this, "您最多选择" + mMaxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
			}else{
				mSelectedPics.add(imageInfo);
				v.setImageResource(R.drawable.album_selected);
				if (coverView != null) {
					coverView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		updateDoneBtn();
		updatePreviewBtn();
	}
	
	private void handleQueryComplete(Cursor cursor){
		// The albums are built in AlbumQueryTask.doInBackground. LongSparseArray keeps its keys
		// sorted, so the all-pictures album is at index 0, which mCurDirIndex = 0 selects below.
		mAlbumDatas.clear();
		LongSparseArray<AlbumInfo> queryDatas = mQueryTask.mQueryDatas;
		for(int i = 0;i < queryDatas.size();i++){
			mAlbumDatas.put(queryDatas.keyAt(i), queryDatas.valueAt(i));
		}
		// doInBackground returns the cursor still open, and only this method closes it, after the
		// albums have been copied out of the task.
		cursor.close();
		mPicAdapter = new AlbumPicAdapter();
		mGridView.setAdapter(mPicAdapter);
		
		// Index 0 exists here, because doInBackground adds the all-pictures album whenever the
		// cursor is non-null, even if no image passes its checks.
		this.mCurDirIndex = 0;
		setMode(MODE_NORMAL_PIC);
	}
	
	/**
	 * Matches by image id, not object identity, with a linear scan that runs for every bound cell.
	 */
	private boolean isPicSelected(long imageId){
		for(ItemImageInfo i : mSelectedPics){
			if(i.getImageId() == imageId)
				return true;
		}
		return false;
	}
	
	/**
	 * 加载图片
	 * @param img 目标控件
	 * @param filePath 图片路径
	 * @param catheWidth 缓存宽度
	 * @param cacheHeight 缓存高度
	 * @param cacheInMemory 是否缓存到内存
	 * @param preProcessor 预处理器，可为空
	 */
	private void loadPhoto(ImageView img, String filePath, int catheWidth, int cacheHeight,boolean cacheInMemory, final BitmapProcessor preProcessor){
		//小于屏幕的图片不放大，其余按比例缩放适配
		 BitmapFactory.Options options = BitmapUtils.getBitmapBounds(filePath);
		// Images smaller than the screen in both dimensions are centred at native size; anything
		// larger in either dimension is scaled down to fit.
		if(options.outWidth < UIUtils.getScreenWidth()
				&& options.outHeight < UIUtils.getScreenHeight()){
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}else{
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// RGB_565 takes two bytes per pixel instead of four. The sample size is computed against
		// the screen size, so large photos are decoded reduced.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(filePath, UIUtils.getScreenWidth(), UIUtils.getScreenHeight());
		
		DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
		displayBuilder.cacheInMemory(cacheInMemory);
		displayBuilder.decodingOptions(decodeOptions);
		displayBuilder.considerExifParams(true);
		// Grid thumbnails pass a pre-processor and memory caching; full-screen pages pass neither.
		displayBuilder.imageScaleType(ImageScaleType.EXACTLY);
		if(preProcessor != null){
			displayBuilder.preProcessor(preProcessor);
		}
		
		final String imageUri = ImageDownloader.Scheme.FILE.wrap(filePath);
    	ImageLoader.getInstance().displayImage(imageUri, new ImageViewAware(img), displayBuilder.build());
	}
	
	/**
	 * Clears the ImageLoader memory cache, which holds the grid thumbnails.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d(AlbumActivity.class.getSimpleName(), "onDestroy run");
		//清空缓存
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	/**
	 * Switching albums only needs notifyDataSetChanged, because every call reads mCurDirIndex
	 * afresh.
	 */
	class AlbumPicAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return (mAlbumDatas.size() > mCurDirIndex) ? mAlbumDatas.valueAt(mCurDirIndex).getPhotoSize() : 0;
		}
		@Override
		public ItemImageInfo getItem(int position) {
			return mAlbumDatas.valueAt(mCurDirIndex).getImageInfoByIndex(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			if(convertview == null){
				convertview = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.album_item, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AlbumConfig.getAlbumItemWidth(), AlbumConfig.getAlbumItemHeight());
				convertview.setLayoutParams(lp);
			}
			final ImageView img = (ImageView) convertview.findViewById(R.id.photo_item_img);
			final ImageView select = (ImageView) convertview.findViewById(R.id.photo_item_selected);
			final ImageView coverView = (ImageView) convertview.findViewById(R.id.photo_item_cover);
			img.setOnClickListener(AlbumActivity.this);
			select.setOnClickListener(AlbumActivity.this);
			
			ItemImageInfo info = getItem(position);
			//判断当前tag是否与原来相同，为加快加载速度不需要重新加载
			Object tag = img.getTag(R.id.TAG_KEY_IMAGE_ID);
			// A recycled cell whose TAG_KEY_IMAGE_ID already matches keeps its bitmap; otherwise
			// it is blanked first so the old picture does not show while the new one loads.
			if(tag == null 
					|| ((Long)tag) != info.getImageId()){
				img.setImageDrawable(null);
				loadPhoto(img, info.getFilePath(), AlbumConfig.getAlbumItemWidth(), AlbumConfig.getAlbumItemHeight(), true, new AlbumBitmapProcessor());
			}
			select.setImageResource(isPicSelected(info.getImageId()) ? R.drawable.album_selected : R.drawable.album_unselected);
			
			coverView.setVisibility(isPicSelected(info.getImageId()) ? View.VISIBLE : View.GONE);
			// Tags are rewritten on every bind because recycled cells move to new positions.
			select.setTag(R.id.TAG_KEY_POSITION, position);
			img.setTag(R.id.TAG_KEY_POSITION, position);
			img.setTag(R.id.TAG_KEY_IMAGE_ID, info.getImageId());
			
			return convertview;
		}
	}
	
	/**
	 * Scales each decoded thumbnail by separate x and y factors toward the cell size. E.g. with
	 * 357x436 cells, a 714x872 bitmap gets 0.5 and 0.5, while other aspect ratios get unequal
	 * factors.
	 */
	class AlbumBitmapProcessor implements BitmapProcessor{
		@Override
		public Bitmap process(Bitmap bitmap) {
			return BitmapUtils.zoomBitmap(bitmap,(float)AlbumConfig.getAlbumItemWidth()/(float)bitmap.getWidth(),
					(float) AlbumConfig.getAlbumItemHeight()/(float)bitmap.getHeight());
		}
	}
	
	/**
	 * 查询相册数据
	 */
	class AlbumQueryTask extends AsyncTask<Void, Void, Cursor>{
		/**
		 * Filled on the background thread and read by handleQueryComplete only after
		 * onPostExecute.
		 */
		private final LongSparseArray<AlbumInfo> mQueryDatas = new LongSparseArray<AlbumInfo>();
		
		@Override
		protected Cursor doInBackground(Void... params) {
			String[] projects = new String[]{ 
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.SIZE, 
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.ORIENTATION};
			
			// Newest first by modification date, then by date added, then by id, so every album
			// lists its images in that order.
			final String orderBy = "date_modified" + " DESC, " + MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC";  
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projects, null, null, orderBy);
			if(cursor != null){
				// Long.MIN_VALUE puts the all-pictures album at index 0 of the sorted array.
				AlbumInfo allInfo = new AlbumInfo(Long.MAX_VALUE, "图库");
				mQueryDatas.put(Long.MIN_VALUE, allInfo);
				while(cursor.moveToNext()){
					// Column indexes follow the projection order above: 0 _ID, 1 SIZE, 2 DATA,
					// 3 BUCKET_ID, 4 BUCKET_DISPLAY_NAME, 6 ORIENTATION. Reordering the projection breaks
					// these reads.
					String filePath = cursor.getString(2);
					// Rows whose file is missing or whose bounds cannot be read are skipped, so
					// album counts include only images that can be decoded.
					if(filePath == null || !new File(filePath).exists())
						continue;
					//判断图片是否可以获取宽高信息
					BitmapFactory.Options options = BitmapUtils.getBitmapBounds(filePath);
					if(options.outHeight <= 0 || options.outWidth <= 0){
						continue;
					}
					
					long albumId = cursor.getLong(3);
					// The first image of a bucket creates its AlbumInfo with the bucket display
					// name; later images reuse it.
					AlbumInfo albumInfo = mQueryDatas.get(albumId);
					if(albumInfo == null){
						albumInfo = new AlbumInfo(albumId, cursor.getString(4));
						mQueryDatas.put(albumId, albumInfo);
					}
					
					ItemImageInfo imageInfo = new ItemImageInfo(cursor.getLong(0), filePath, cursor.getLong(1), String.valueOf(cursor.getInt(6)));
					albumInfo.addImageInfo(imageInfo);
					allInfo.addImageInfo(imageInfo);
				}
			}
			
			return cursor;
		}
		
		@Override
		protected void onPostExecute(Cursor result) {
			// A null cursor means the query failed; the user gets a toast and the picker closes
			// without a result.
			if(result != null){
				handleQueryComplete(result);
			}else{
				CustomToast.showToast(AlbumActivity.this, "获取图片列表失败", Toast.LENGTH_SHORT);
				finish();
			}
		}
	}
	
	class PreViewAdapter extends PagerAdapter{
		private ArrayList<ItemImageInfo> mImageInfos;
		
		public PreViewAdapter(ArrayList<ItemImageInfo> imageInfos) {
			super();
			// Copies the list so later changes to mSelectedPics do not change the page count while
			// the pager shows it.
			mImageInfos = new ArrayList<ItemImageInfo>(imageInfos);
		}

		@Override
		public int getCount() {
			return mImageInfos.size();
		}
		
		public ItemImageInfo getItem(int pos) {
			return mImageInfos.get(pos);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
	         container.removeView((View)object);
	    }
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(AlbumActivity.this);
			ItemImageInfo info = getItem(position);
			loadPhoto(imageView, info.getFilePath(), UIUtils.getScreenHeight(), UIUtils.getScreenWidth(), false, null);
	         
	        container.addView(imageView, 0);
	        return imageView;
		}
		
	}
}
