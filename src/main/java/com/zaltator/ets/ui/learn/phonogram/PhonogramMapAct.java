/*
 * Full-screen phonogram map that renders a local word-map.html in a NavBaseWebView and overlays
 * lock, star and current-position data taken from the cached course list. onCreate reads the
 * course ids from the intent and closes when the type or column id is empty. initData then loads
 * the cached list, and initWordMap loads the page only when the HTML file exists and the common
 * file list checks out; otherwise it offers a retry. Page load, restart and a matching score event
 * each post FLUSH_NAV_DATA_SHOW, whose handler pushes map data into the page and then hides the
 * loader with a synthetic tap. Taps on map items are routed by their lock flag and type.
 */
package com.zaltator.ets.ui.learn.phonogram;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.EcardCacheData;
import com.zaltator.ets.listener.OnCommonDownloadListener;
import com.zaltator.ets.listener.OnHideViewListener;
import com.zaltator.ets.listener.OnLoadSetListListener;
import com.zaltator.ets.model.bean.LockBean;
import com.zaltator.ets.model.bean.StarBean;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseDownloadAct;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.DownloadCommonUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.webview.NavBaseWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**字母学习首页
 * @ClassName: PhonogramMapAct
 * */

public class PhonogramMapAct extends BaseDownloadAct {
  /**
   * Handled in dispatcherMsg, it redraws the map overlays from mMockData; it is posted after page
   * load, on restart and after a score update.
   */
  private static final int FLUSH_NAV_DATA_SHOW = 1;

  /**
   * Cleared while a map tap is handled, so a repeated callback during that handling is ignored; it
   * is set back at the end of the same call.
   */
  private boolean isClick = true;
  private NavBaseWebView mNavBaseWebView;

  private List<SetMockBean> mMockData;

  /**
   * Set in updateNavDataShow, so both stay false until the first data flush; the tap handler reads
   * them to decide whether a locked item shows the purchase dialog.
   */
  private boolean isTestEcard;
  private boolean isExpiredEcard;

  private String mCourseName = "";
  /**课程类型*/
  private String mCourseType = "";
  /**目录栏目id*/
  private String mCourseColumnId = "";

  // 当前资源id
  private int mCurrentResId;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.act_phonogram_map);
    initIntent();
    // initData passes both ids to the cache lookup, so the screen closes before any view is built
    // when either one is missing.
    if (StringUtils.strEmpty(mCourseType)  || StringUtils.strEmpty( mCourseColumnId ) )  {
      finish() ;
      return;
    }
    initView();
    initData();
  }

  public void initIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      mCourseName = intent.getStringExtra("course_name");
      mCourseType = intent.getStringExtra("course_type");
      mCourseColumnId = intent.getStringExtra("course_column_id");
    }

    // Only the course name gets an empty-string fallback; the type and column id are left as read,
    // so onCreate can reject them.
    if (TextUtils.isEmpty(mCourseName)) {
      mCourseName = "";
    }

    mCurrentResId = EtsUtils.getResCurrId();
    FileLogUtils.i(LOG_TAG, "mCurrentResId = " + mCurrentResId + ",mCourseName = "
        + mCourseName + ",mCourseType = " + mCourseType + ",mCourseColumnId = "
        + mCourseColumnId);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mNavBaseWebView != null && !mNavBaseWebView.isDestroy) {
      mNavBaseWebView.destroyDrawingCache();
      mNavBaseWebView.destroy();
    }
  }

  private void initView() {
    initTopBarView("", "", "");
    initDuckFailView();
    initDuckLoadView();
    //设置Top栏背景透明
    setTopBarTransparentBg();
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLayoutTopBarContent
        .getLayoutParams();
    // Pushes the transparent top bar below the status bar, because the window is full-screen.
    lp.setMargins(0, DisplayUtils.getSystemStatusBarHeight(this), 0, 0);

    //初始化webview
    mNavBaseWebView = findViewById(R.id.nbwv_content);
    mNavBaseWebView.setmOnWordMapItemClickListener(wordMapItemClickListener);
    mMockData = new ArrayList<>();
    // Colour 0 is fully transparent, so the layout behind the web view shows through.
    mNavBaseWebView.setBackgroundColor(0); // 设置背景色
  }

  private void initData() {
    showDuckLoadView();

    EcardCacheData.getInstance().getLocalPhonogramData(this, mCurrentResId, mCourseType,
        mCourseColumnId, new OnLoadSetListListener() {
          @Override
          public void onLoadPhonogramFinish(final List<SetMockBean> data) {
            UIUtils.runUiThread(new Runnable() {
              @Override
              public void run() {
                // Non-empty data refills the existing mMockData list, which score events later
                // patch in place. After this point, a tap on the fail view re-downloads the common
                // files instead of reloading the data.
                if (data != null && data.size() != 0) {
                  FileLogUtils.i(LOG_TAG, "initData initWordMap");
                  mMockData.clear();
                  mMockData.addAll(data);
                  initWordMap(true);
                  mLayoutDuckLoadFail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      getCommonFileUrl();
                    }
                  });
                } else {
                  // With no cached data, a tap on the fail view reruns initData.
                  FileLogUtils.i(LOG_TAG, "initData showDuckLoadFailView");
                  showDuckLoadFailView();
                  hideDelayDuckLoadView(0, 0, null);
                  mLayoutDuckLoadFail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      initData();
                    }
                  });
                }
              }
            });
          }
        });
  }

  public void initWordMap(boolean isShow) {
    File htmlFile = new File(EtsUtils.getCommonFilePathStr(), "word-map.html");
    boolean exists = htmlFile.exists();
    // The map is loaded only when the HTML file is present and checkFileList passes; otherwise the
    // fail view is shown and the loader is hidden at once.
    boolean checkFile = DownloadCommonUtils.getInstance().checkFileList();

    FileLogUtils.i(LOG_TAG, "initWordMap  htmlFile.exists()==" + exists + "  checkFile=="+
        checkFile+ "  isShow=="+isShow);
    //初始化地图
    if (exists && checkFile) {
      if (isShow) {
        showDuckLoadView();
      }
      mNavBaseWebView.loadHtmlFile(htmlFile);
      // With this client, onPageFinished posts FLUSH_NAV_DATA_SHOW once the page has loaded.
      mNavBaseWebView.setWebViewClient(webViewClient);
      hideDuckLoadFialView();
    } else {
      showDuckLoadFailView();
      hideLoadingView(true, 0);
    }

  }

  /**
   * 请求静态资源地址
   */
  private void getCommonFileUrl() {
    FileLogUtils.i(LOG_TAG, "getCommonFileUrl");
    // Without a network the loader is not shown, so the fail view stays visible for another
    // attempt.
    if (!NetworkUtils.isNetworkConnected()) {
      UIUtils.showShortToast("网络异常，请检查！");
      return;
    }
    showDuckLoadView();
    DownloadCommonUtils.getInstance().checkCommonFile(this, new OnCommonDownloadListener() {
      @Override
      public void onFinish() {
        FileLogUtils.i(LOG_TAG, "getCommonFileUrl  onFinish");
        UIUtils.runUiThread(new Runnable() {
          @Override
          public void run() {
            // isShow is false because the loader was already shown before the download started.
            initWordMap(false);
          }
        });
      }
    });
  }

  /**
   * 跳转子页面 回调接口
   */
  @Override
  public void jumpAct(SetMockBean mockBean, int isExcellent) {
    // Starts the study screen only while this activity is in the foreground.
    if (mockBean!=null && UIUtils.isActForeground(this)) {
      Intent intent = new Intent(this, PhonogramStudyAct.class);
      intent.putExtra("key_set_mock_bean", mockBean);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
    }
  }

  @Override
  protected void dispatcherMsg(Message message) {
    switch (message.what) {
      case FLUSH_NAV_DATA_SHOW:
        FileLogUtils.i(LOG_TAG, "FLUSH_NAV_DATA_SHOW");
        updateNavDataShow();
        // The loader is hidden after a 500 ms delay, and its hide callback then sends the
        // synthetic tap.
        hideLoadingView(true, 500);
        break;
    }
  }

  /**
   * 更新地图小鸭子和星星得数据
   */
  private void updateNavDataShow() {
    List<StarBean> starList = new ArrayList<>();
    List<LockBean> lockList = new ArrayList<>();
    // 最上面学习中的小鸭子id
    String waverStarId = null;
    // Every bean gets a lock entry. A bean that has a score with completion of at least 100 gets a
    // star entry. The first bean in list order that has no score, or completion under 100, becomes
    // the duck id. Example: A (complete 100), B (complete 40), C (no score) gives a star for A and
    // the duck on B, and C is left unmarked.
    for (SetMockBean mMockDatum : mMockData) {
      lockList.add(new LockBean(mMockDatum.getId(), mMockDatum.getLock()));

      if (mMockDatum.isScore_hasScore()) {
        // 有分数
        if (mMockDatum.getScore_complete() >= 100) {
          // 全部学完
          starList.add(new StarBean(mMockDatum.getId(), StringUtils.getNotHalfStarNum(mMockDatum
              .getScore_avg_point())));
        } else {
          // 学习中(定义为小鸭子字样)
          if (waverStarId == null) {
            waverStarId = mMockDatum.getId();
          }
        }

      } else {
        // 没有分数，学习中(定义为小鸭子页面)
        if (waverStarId == null) {
          waverStarId = mMockDatum.getId();
        }
      }
    }
    isTestEcard = EtsUtils.isTestEcardType();
    isExpiredEcard = EtsUtils.eCardWasExpaire();

    mNavBaseWebView.setLockData(JsonUtils.toJson(lockList));

    // Stars and the duck are sent only when present, while lock data is sent on every flush.
    if (starList.size() > 0) {
      mNavBaseWebView.initStarNum(JsonUtils.toJson(starList));
    }

    if (!TextUtils.isEmpty(waverStarId)) {
      mNavBaseWebView.initWaverStar(waverStarId);
    }

  }

  public void hideLoadingView(boolean isDelayed, int delay) {
    FileLogUtils.i(LOG_TAG, "hideLoadingView");
    hideDelayDuckLoadView(0, delay, new OnHideViewListener() {
      @Override
      public void hideView(int layoutShow) {
        FileLogUtils.i(LOG_TAG, "hideView");
        if (mNavBaseWebView != null) {
          // The tap lands at the web view's top-left corner and reaches the page as an ordinary
          // touch.
          clickView(mNavBaseWebView, 0f, 0f);
        }
      }
    });
  }

  /**
   * 模拟点击事件
   * @param view
   * @param x
   * @param y
   */
  public void clickView(View view, float x, float y) {
    long downTime = SystemClock.uptimeMillis();
    final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
        MotionEvent.ACTION_DOWN, x, y, 0);
    // The up event is stamped 10 ms after the down event, so the pair reads as a short tap. Both
    // are recycled after dispatch because obtain takes them from a shared pool.
    downTime += 10;
    final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
        MotionEvent.ACTION_UP, x, y, 0);
    view.onTouchEvent(downEvent);
    view.onTouchEvent(upEvent);
    downEvent.recycle();
    upEvent.recycle();
  }

  /**
   * 点击事件
   */
  private NavBaseWebView.OnWordMapItemClickListener wordMapItemClickListener = new NavBaseWebView.OnWordMapItemClickListener() {
    @Override
    public void onWordItemClick(String id, String type, String isClock) {
      if (isClick) {
        isClick = false;
        // isClock "1" marks a locked item, which prompts a purchase only for trial or expired
        // cards and otherwise does nothing. Unlocked items branch on type: "0" shows the
        // download-wait dialog and "1" checks the chapter status.
        if ("1".equals(isClock)) {
          // 已锁定：体验卡或过期卡提示购买
          if (isTestEcard || isExpiredEcard) {
            DialogUtils.showBuyEcardDialog(PhonogramMapAct.this, isTestEcard, mCurrentResId);
          }
        } else if ("0".equals(type)) {
          // 正在下载，等待
          DialogUtils.showPhonogramDownloadWaitDialog(PhonogramMapAct.this);
        } else if ("1".equals(type)) {
          // 点击课程chapter
          checkResStatusById(id, mMockData);
        }
        isClick = true;
      }
    }
  };

  /**
   * 页面加载完成回调
   */
  private WebViewClient webViewClient = new WebViewClient() {
    @Override
    public void onPageFinished(WebView view, String url) {
      FileLogUtils.i(LOG_TAG, "onPageFinished");
      mMainHandler.sendEmptyMessage(FLUSH_NAV_DATA_SHOW);
    }
  };


  public void onEventMainThread(SyncScoreFinishedEvent event) {
    // Only events that carry a result and have an empty homework id update the map, so homework
    // scores leave this list unchanged.
    if (event != null && event.getAudioSyncMobileRes() != null &&StringUtils.strEmpty( event.getHomeworkId() )) {
      //更新缓存数据
      boolean isFind = EtsUtils.updatePointScore(mMockData, event.getPaperId(), event
          .getAudioSyncMobileRes());

      if (isFind) {
        mMainHandler.sendEmptyMessage(FLUSH_NAV_DATA_SHOW);
      }
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    //重新回来更新状态
    mMainHandler.sendEmptyMessage(FLUSH_NAV_DATA_SHOW);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    //跳转购买ecard卡的 resultCode
    super.onActivityResult(requestCode, resultCode, data);
    // When the result code signals an added or bought ecard, the same code is passed up to the
    // caller and this screen closes.
    if(EtsUtils.isAddOrBuyEcardResult(resultCode)){
      setResult(resultCode);
      finish();
    }
  }
}
