/*
 * Handles a folder picked in the picture-directory popup: it lists the files whose names end with
 * an accepted suffix, gives the folder path and the names to the grid adapter, and shows the
 * count. The filter does the matching, the list feeds the adapter, and then the label is set.
 */
package com.zaltator.ets.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltator.ets.adapter.SelectGridViewBaseAdapter;
import com.zaltator.ets.model.bean.ImageBean;
import com.zaltator.ets.widget.LocalPictDirPopupWindow;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

/**
 *
 * <p/>
 *     自定义弹出窗口ItemView点击事件监听器
 */
public class PopuWindowItemClickListener implements LocalPictDirPopupWindow.OnItemClickListener {
	/**
	 * 查询图片所能接受的后缀
	 */
	private String[] mQueryImgSuffix;
	
	/**
	 * 自定义的Adapter
	 */
	private SelectGridViewBaseAdapter mAdapter;
	
	/**
	 * 所有图片数量的TextView
	 */
	private TextView mTvAllPictCount;
	
	public PopuWindowItemClickListener(String[] queryImgSuffix,SelectGridViewBaseAdapter adapter, TextView tvAllPictCount) {
		mQueryImgSuffix = queryImgSuffix;
		mAdapter = adapter;
		mTvAllPictCount = tvAllPictCount;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, ImageBean	imageBean) {
		// 通过文件夹路径得到文件夹下所有的图片名称
		String folderPath = imageBean.getmFolderPath();
		File file = new File(folderPath);
		String[] fileName = file.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// 循环遍历所接受的图片后缀
				for (int i = 0; i < mQueryImgSuffix.length; i++) {
					// Both the suffix and the name are trimmed and lowercased, so "IMG.JPG "
					// matches ".jpg"; the first matching suffix ends the loop.
					String suffix = mQueryImgSuffix[i].trim().toLowerCase();
					if (filename.trim().toLowerCase().endsWith(suffix)) {
						// 找到合适的图片后缀就告诉系统可以接受，并结束循环
						return true;
					}
				}
				return false;
			}
		});
		// File.list returns null when the path is not a readable directory; the empty array then
		// leaves the adapter empty and makes the label read "0张".
		if (fileName == null) {
			fileName = new String[0];
		}
		List<String> list = Arrays.asList(fileName);
		
		// 获取Adapter中的方法并刷新界面
		if(mAdapter != null){
			mAdapter.setmDirPath(folderPath);
			mAdapter.setmFileNameList(list);
			mAdapter.notifyDataSetInvalidated();
		}
		
		// 设置所有图片张数的TextView文本
		if(list != null){
			mTvAllPictCount.setText(list.size() + "张");
		}
	}
}
