/*
 * Lets the user pick local photos. A background thread queries MediaStore for JPEG and PNG images,
 * groups them by parent folder into ImageBean entries and remembers the folder holding the most
 * image files, then posts SCAN_OK to a main-thread Handler. The handler fills the grid with that
 * folder's files, hides the progress indicator and builds the folder popup, whose listener shares
 * the same adapter and count view. Fields written by the scan thread are read only after SCAN_OK
 * arrives. Confirming returns the adapter's selected names and directory.
 */
package com.zaltator.ets.ui.loginregister;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.MulitSelectGridViewAdapter;
import com.zaltator.ets.adapter.SelectGridViewBaseAdapter;
import com.zaltator.ets.adapter.SigleSelectGridViewAdapter;
import com.zaltator.ets.listener.PopuWindowItemClickListener;
import com.zaltator.ets.model.bean.ImageBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.LogUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.LocalPictDirPopupWindow;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 图片选择
 */

public class LocalPhotoSelectAct extends BaseActivity {
    private GridView mGvLoacalPict;
    private LinearLayout mLLAllPictTag;
    private TextView mTvAllPictCount;
    private View mRootView;
    private String[] mDefShowImgName;
    private File mFolderMaxImgCountDirFile;
    private int mFolderMaxImgCount;
    private LocalPictDirPopupWindow mLocalPictDirPopupWindow;
    private PopuWindowItemClickListener mPopuWindowItemClickListener;
    /**
     * Each entry binds, in order, one "?" placeholder built by getQueryCondition.
     */
    private String[] mQueryType = {"image/jpeg", "image/png"};
    /**
     * These are matched against lower-cased names in each folder listing, separately from the
     * MediaStore MIME filter.
     */
    private String[] mImgSuffix = {"jpeg", "png", "jpg"};
    private int mImgTotalCount = 0;
    /**
     * Holds the folders already handled, so each folder is listed once, on the first cursor row
     * that falls in it.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    private List<ImageBean> mImageBeanList = new ArrayList<>();
    private SelectGridViewBaseAdapter mAdapter;
    private boolean mSupportMulitSelect = false;
    private Handler mMainHandler;
    private static final int SCAN_OK = 1;
    /**
     * 支持多选参数名称
     */
    public static final String SUPPORT_MULITI_SELECT = "support_muliti_select";

    /**
     * 选择完成之后包含用户选择的相对路径列表
     */
    public static final String LOCAL_SELECT_RESULT_FILENAME_LIST = "local_select_result_filename_list";

    /**
     * 用户选择的照片在设备上的当前目录
     */
    public static final String LOCAL_SELECT_RESULT_FILE_DIR = "local_select_result_file_dir";
    private long mStartTime;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_local_photo_select);
        initData();
        initView();
    }

    private void initData() {
        mSupportMulitSelect = getIntent().getBooleanExtra(SUPPORT_MULITI_SELECT, true);
        // This overrides the extra read above, so initGridView builds SigleSelectGridViewAdapter.
        mSupportMulitSelect = false;
        // Created on the main thread inside onCreate, so handleMessage runs on the main looper and
        // can update views.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The order matters: initGridView creates mAdapter, which initPopuWindow then
                // passes to the popup listener. When no photos are found the adapter stays null.
                if (msg.what == SCAN_OK) {

                    //遍历完毕之后，开始数据填充
                    initGridView();
                    //隐藏掉等待的dialog
                    hidenLoadProgress();

                    //初始化选择目录dialog
                    initPopuWindow();
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                mStartTime = System.currentTimeMillis();
                //查询图片
                Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();

                String queryCondition = getQueryCondition();
                // Rows are sorted by DATE_MODIFIED ascending, and the selection matches any MIME
                // type in mQueryType.
                Cursor cursor = mContentResolver.query(mImgUri, null, queryCondition, mQueryType, MediaStore.Images.Media.DATE_MODIFIED);
                if (cursor == null) {
                    // SCAN_OK is still posted so the progress indicator is hidden and the
                    // empty-state toast shows.
                    mMainHandler.sendEmptyMessage(SCAN_OK);
                    return;
                }

                while (cursor.moveToNext()) {
                    //获取图片的路径
                    String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    if (imgPath == null) {
                        continue;
                    }
                    //获取该图片的父文件夹路径
                    //保存文件夹里面的图片信息存储在ImageBeanList
                    File imgFile = new File(imgPath);
                    // Rows whose file no longer exists on disk are skipped.
                    if (!imgFile.exists()) {
                        continue;
                    }

                    File dirFile = imgFile.getParentFile();
                    String folderPath = dirFile.getAbsolutePath();

                    if (mDirPaths.contains(folderPath)) {
                        continue;
                    }

                    mDirPaths.add(folderPath);

                    //仅仅添加以图片结尾的文件
                    String[] temp = dirFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            boolean next = false;
                            for (int i = 0; i < mImgSuffix.length; i++) {
                                String fileType = mImgSuffix[i];
                                if (filename.toLowerCase().endsWith(fileType)) {
                                    next = true;
                                    break;
                                }
                            }
                            return next;
                        }
                    });
                    if (temp != null) {
                        String folderName = dirFile.getName();
                        int pictSize = temp.length;

                        // This is the total across all folders and is shown as "N张".
                        mImgTotalCount += pictSize;

                        ImageBean imageBean = new ImageBean();
                        imageBean.setmFolderPath(folderPath);
                        imageBean.setmFolderName(folderName);
                        // Records the file from the cursor row that first reached this folder.
                        imageBean.setmFirstImgName(imgFile.getName());
                        imageBean.setmImgCounts(pictSize);
                        mImageBeanList.add(imageBean);

                        // The comparison is strict, so on a tie the folder seen first stays the
                        // default, and a folder with zero matching files is never chosen because
                        // the count starts at 0. For example, counts of 4, 9 and 9 select the
                        // second folder.
                        if (pictSize > mFolderMaxImgCount) {
                            //显示照片最多的文件夹
                            mFolderMaxImgCount = pictSize;
                            mFolderMaxImgCountDirFile = dirFile;
                            mDefShowImgName = temp;
                        }
                    }
                }

                long endTime = System.currentTimeMillis();
                LogUtils.e("initData speed time : ", (endTime - mStartTime) + "");

                mDirPaths = null;
                // The cursor is closed before SCAN_OK is posted.
                cursor.close();

                //通知handler更新界面
                mMainHandler.sendEmptyMessage(SCAN_OK);
            }
        }.start();
    }

    private void initPopuWindow() {
        mPopuWindowItemClickListener = new PopuWindowItemClickListener(mImgSuffix, mAdapter, mTvAllPictCount);
        mLocalPictDirPopupWindow = new LocalPictDirPopupWindow(this, mImageBeanList, mPopuWindowItemClickListener);

    }

    private void initGridView() {
        // This is null when no folder had a matching file, including when the query returned null;
        // mAdapter then stays null.
        if (mFolderMaxImgCountDirFile == null) {
            UIUtils.showShortToast("没有照片");
            return;
        }


        // The grid shows the largest folder's names in the order File.list returned them, which is
        // not guaranteed to be sorted.
        List<String> imgNameList = Arrays.asList(mDefShowImgName);

        if (mSupportMulitSelect) {
            mAdapter = new MulitSelectGridViewAdapter(LocalPhotoSelectAct.this, mFolderMaxImgCountDirFile.getPath(), imgNameList);
        } else {
            mAdapter = new SigleSelectGridViewAdapter(LocalPhotoSelectAct.this, mFolderMaxImgCountDirFile.getPath(), imgNameList);
        }
        mGvLoacalPict.setAdapter(mAdapter);

        // Counts matching files in every folder, not only the one shown.
        mTvAllPictCount.setText(mImgTotalCount + "张");
    }

    private void initView() {
        initTitle("图片选择", "", "确定");
        mRootView = findViewById(R.id.fl_root_view);
        // The indicator stays up until the handler receives SCAN_OK.
        showLoadProgress();
        mGvLoacalPict = (GridView) findViewById(R.id.gv_select_pict);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOk();
            }
        });

        mTvAllPictCount = (TextView) findViewById(R.id.tv_all_pict_count);

        mLLAllPictTag = (LinearLayout) findViewById(R.id.ll_all_pict);

        mLLAllPictTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictDirSelect();
            }
        });

    }

    private void showPictDirSelect() {
        // Anchored at the bottom centre of the root view with no offset.
        mLocalPictDirPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void selectOk() {
        // Before the scan finishes, or when no photos were found, the result carries no data.
        if (mAdapter != null) {
            Intent data = new Intent();
            data.putStringArrayListExtra(LOCAL_SELECT_RESULT_FILENAME_LIST, mAdapter.getmSelectList());
            data.putExtra(LOCAL_SELECT_RESULT_FILE_DIR, mAdapter.getmDirPath());
            setResult(RESULT_OK, data);

        } else {
            setResult(RESULT_OK, null);
        }
        finish();

    }

    @Override
    public void back() {
        // Reports RESULT_OK with null data, the same as confirming without an adapter, so callers
        // tell a pick from a cancel by the data.
        setResult(RESULT_OK, null);
        finish();

    }

    /**
     * Builds one "mime_type=?" clause per entry of mQueryType, joined with "or". The loop writes
     * every clause but the last with a trailing " or ", and the last is then appended alone. For
     * the two types: i=0 gives "mime_type=? or ", then "mime_type=? " is added.
     */
    public String getQueryCondition() {
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < mQueryType.length - 1; i++) {
            stringBuffer.append(MediaStore.Images.Media.MIME_TYPE + "=? or ");
        }
        if (mQueryType.length > 0) {
            stringBuffer.append(MediaStore.Images.Media.MIME_TYPE + "=? ");
        }

        return stringBuffer.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }
}
