/*
 * Shows a pageable course list under a banner carousel and three filter spinners for grade,
 * subject and course type. Loading runs as a chain: banners, then filter options, then the first
 * page of courses. Banner and filter JSON is cached per student and fetched from the network when
 * the cache is empty or cannot be parsed. Pull-down and spinner changes reset pageIndex to 1 and
 * reload, while pull-up advances pageIndex until pageIndex * PAGE_SIZE reaches totalCount. The
 * courses list is shared with the adapter, and responses for a page other than the current
 * pageIndex are discarded.
 */
package com.iflytek.elpmobile.pocket.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.ui.base.BaseFragment;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.DropdownFreshView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.manager.NetworkManager;
import com.iflytek.elpmobile.pocket.ui.adapter.PocketListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.Banner;
import com.iflytek.elpmobile.pocket.ui.model.FilterData;
import com.iflytek.elpmobile.pocket.ui.model.FilterEntity;
import com.iflytek.elpmobile.pocket.ui.model.PocketCourse;
import com.iflytek.elpmobile.pocket.ui.utils.CacheUtils;
import com.iflytek.elpmobile.pocket.ui.widget.BannerView;
import com.iflytek.elpmobile.pocket.ui.widget.nicespinner.NiceSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PocketListFragment extends BaseFragment
    implements DropdownFreshView.OnFooterRefreshListener, DropdownFreshView.OnHeaderRefreshListener {

  private static final String TAG = "PocketListFragment";

  /**
   * Courses requested per page; also used with pageIndex to tell whether more remain, e.g. page 3
   * * 10 = 30 >= totalCount 28 means nothing is left to load.
   */
  private static final int PAGE_SIZE = 10;

  /**
   * Cache key stored together with studentId through CacheUtils, so each student has separate
   * banner and filter caches.
   */
  private static final String BANNER_CACHE_KEY = "banner";

  private static final String FILTER_CACHE_KEY = "filter";

  private View rootView;

  // Banner区域
  private BannerView bannerView;

  // 筛选区域
  private View nineSpinnerLayout;

  // 年级
  private NiceSpinner gradeSpinner;

  // 科目
  private NiceSpinner subjectSpinner;

  // 课程类型
  private NiceSpinner typeSpinner;

  // 没内容时区域
  private View emptyLayout;

  // 没内容文字提示
  private TextView emptyText;

  // 没内容图片提示
  private ImageView emptyIcon;

  // 刷新组件
  private DropdownFreshView refreshView;

  private ListView listView;

  // 列表适配器
  private PocketListAdapter adapter;

  // 获取筛选参数返回数据
  private FilterData filterData;

  // 获取课程列表返回数据
  private ArrayList<PocketCourse> courses;

  // Banner图片地址
  private List<String> bannerImages = new ArrayList<String>();

  /**
   * Set in initData before loadBanners issues any request.
   */
  private NetworkManager networkManager;

  // 当前登录用户ID
  private String studentId;

  // 年级code
  private String gradeCode = "";

  // 科目code
  private String subjectCode = "";

  // 课程类型code
  private String courseTypeCode = "";

  // 页码
  private int pageIndex = 1;

  // 课程总数
  private int totalCount = 0;

  @Override
  public void onFragmentCreate(Bundle savedInstance) {

  }

  @Override
  public View onCreateFragmentView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstance) {
    rootView = inflater.inflate(R.layout.fragment_pocket_list, null);
    // The order matters: initData needs views from initViews, and from a warm cache loadBanners
    // runs the banner, filter and course steps synchronously, so spinner data is attached before
    // the listeners from initListeners exist.
    initViews();
    initData();
    initListeners();
    return rootView;
  }

  @Override
  public void onFragmentResume() {
    // Lifecycle calls are forwarded so the banner view can pause, resume and release its own work.
    bannerView.onResume();
  }

  @Override
  public void onFragmentPause() {
    bannerView.onPause();
  }

  @Override
  public View onFragmentDestroyView() {
    return rootView;
  }

  @Override
  public void onFragmentDestroy() {
    bannerView.onDestroy();
  }

  private void initViews() {
    refreshView = (DropdownFreshView) rootView.findViewById(R.id.dfv_fresh);
    listView = (ListView) rootView.findViewById(R.id.lv_package);
    bannerView = (BannerView) rootView.findViewById(R.id.banner_view);
    nineSpinnerLayout = rootView.findViewById(R.id.ll_nine_spanner);
    gradeSpinner = (NiceSpinner) rootView.findViewById(R.id.ns_grade);
    subjectSpinner = (NiceSpinner) rootView.findViewById(R.id.ns_subject);
    typeSpinner = (NiceSpinner) rootView.findViewById(R.id.ns_type);
    emptyLayout = rootView.findViewById(R.id.none_list_layout);
    emptyText = (TextView) emptyLayout.findViewById(R.id.txt_nodata);
    emptyIcon = (ImageView) emptyLayout.findViewById(R.id.img_none_icon);
    // Kept hidden until showCourses receives a non-empty page of courses.
    refreshView.setVisibility(View.GONE);
  }

  private void initData() {
    // ListView shows emptyLayout whenever it has no adapter or the adapter is empty, which covers
    // the time before the first course page arrives.
    listView.setEmptyView(emptyLayout);
    courses = new ArrayList<PocketCourse>();
    // The student id is both a request parameter and the namespace for the cache entries.
    studentId = UserManager.getInstance().getStudentInfo().getId();
    networkManager = ManagerRegistry.getInstance().getNetworkManager();
    loadBanners();
  }

  private void initListeners() {
    refreshView.setOnFooterRefreshListener(this);
    refreshView.setOnHeaderRefreshListener(this);
    gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as an index into the grade list attached in parseFilters. Each
        // selection stores the code and reloads from page 1.
        gradeCode = filterData.getGrade().get(position).getCode();
        refreshView.showHeaderRefreshing();
        onHeaderRefresh(refreshView);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        subjectCode = filterData.getSubject().get(position).getCode();
        refreshView.showHeaderRefreshing();
        onHeaderRefresh(refreshView);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        courseTypeCode = filterData.getCourseType().get(position).getCode();
        refreshView.showHeaderRefreshing();
        onHeaderRefresh(refreshView);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  // 加载Banner
  private void loadBanners() {
    String bannerCache = CacheUtils.getCache(mContext, studentId, BANNER_CACHE_KEY);
    // An empty cache, including the "" written after a failed parse, takes the network branch.
    if (TextUtils.isEmpty(bannerCache)) {
      networkManager.getBanner(studentId, new ResponseHandler.CommonTokenHandler() {
        @Override
        public void onTokenAccess(boolean fromNet, String data) {
          // When the token was refreshed from the network, the whole banner load is retried.
          if (fromNet) {    // token重试
            loadBanners();
          }
        }

        @Override
        public void onSuccess(Object result) {
          if (parseBanners(result.toString())) {
            // The raw response is cached only after it parses, and only then does the chain
            // continue to the filters.
            CacheUtils.saveCache(mContext, studentId, BANNER_CACHE_KEY, result.toString());
            loadFilters();
          } else {    // Banner不存在时，提示暂未开通
            // An empty or unparseable banner list is handled like a request failure and shows the
            // "not opened" state.
            onFailed(-1, null);
          }
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
          refreshView.setVisibility(View.GONE);
          emptyText.setText(R.string.str_pocket_main_no_open);
          emptyIcon.setBackgroundResource(R.drawable.pic_pocket_forward);
        }
      });
    } else {
      if (parseBanners(bannerCache)) {
        loadFilters();
      } else {
        // Clearing the bad cache entry makes the recursive call take the network branch; otherwise
        // it would re-read the same entry and recurse without end.
        CacheUtils.saveCache(mContext, studentId, BANNER_CACHE_KEY, "");
        loadBanners();
      }
    }
  }

  // 解析Banner
  private boolean parseBanners(String bannerStr) {
    // Returns true only for a non-empty banner list, which it then pushes into bannerView and
    // makes visible.
    boolean isSuccess = false;
    ArrayList<Banner> banners = null;
    try {
      banners = new Gson().fromJson(bannerStr, new TypeToken<List<Banner>>() {
      }.getType());
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    if (banners != null && banners.size() > 0) {
      // Cleared before refilling so repeated parses do not duplicate images.
      bannerImages.clear();
      for (Banner banner : banners) {
        bannerImages.add(banner.getImage());
      }
      isSuccess = true;
      bannerView.initialize(bannerImages, null);
      bannerView.setVisibility(View.VISIBLE);
    } else {
      isSuccess = false;
    }
    return isSuccess;
  }

  // 加载筛选参数
  private void loadFilters() {
    String filterCache = CacheUtils.getCache(mContext, studentId, FILTER_CACHE_KEY);
    if (TextUtils.isEmpty(filterCache)) {
      networkManager.getParam(studentId, new ResponseHandler.CommonTokenHandler() {
        @Override
        public void onTokenAccess(boolean fromNet, String data) {
          if (fromNet) {
            // Token retry restarts the filter load, cache check included.
            loadFilters();
          }
        }

        @Override
        public void onSuccess(Object result) {
          if (parseFilters(result.toString())) {
            CacheUtils.saveCache(mContext, studentId, FILTER_CACHE_KEY, result.toString());
            loadCourses();
          } else {    // Filter数据为空时，提示暂未开通
            onFailed(-1, null);
          }
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
          refreshView.setVisibility(View.GONE);
          emptyText.setText(R.string.str_pocket_main_no_open);
          emptyIcon.setBackgroundResource(R.drawable.pic_pocket_forward);
        }
      });
    } else {
      if (parseFilters(filterCache)) {
        loadCourses();
      } else {
        // Same as for banners: a bad cached entry is blanked so the retry goes to the network.
        CacheUtils.saveCache(mContext, studentId, FILTER_CACHE_KEY, "");
        loadFilters();
      }
    }

  }

  // 解析筛选参数
  private boolean parseFilters(String filterStr) {
    boolean isSuccess = false;
    try {
      filterData = new Gson().fromJson(filterStr, new TypeToken<FilterData>() {
      }.getType());
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    // A non-null object counts as success even when all three option lists are missing or empty.
    if (filterData != null) {
      isSuccess = true;
      if (filterData.getGrade() != null && filterData.getGrade().size() > 0) {
        gradeSpinner.attachDataSource(filterData.getGrade());
        // The first grade is the default. The loop below picks the first entry whose code starts
        // with "00" or equals the student's grade code, whichever comes first. E.g. codes
        // ["07","00","08"] with student grade "08" select index 1.
        gradeCode = filterData.getGrade().get(0).getCode();
        String studentGrade = UserManager.getInstance().getStudentInfo().getClassInfo().getGradeCode();
        for (int i = 0; i < filterData.getGrade().size(); i++) {
          String code = filterData.getGrade().get(i).getCode();
          if (code != null && code.startsWith("00")) {
            gradeSpinner.setSelectedIndex(i);
            gradeCode = code;
            break;
          } else if (code != null && studentGrade.equals(code)) {
            gradeSpinner.setSelectedIndex(i);
            gradeCode = code;
            break;
          }
        }
      }
      if (filterData.getSubject() != null && filterData.getSubject().size() > 0) {
        // Subject and course type default to their first entries without changing the spinner
        // index.
        subjectCode = filterData.getSubject().get(0).getCode();
        subjectSpinner.attachDataSource(filterData.getSubject());
      }
      if (filterData.getCourseType() != null && filterData.getCourseType().size() > 0) {
        courseTypeCode = filterData.getCourseType().get(0).getCode();
        typeSpinner.attachDataSource(filterData.getCourseType());
      }
      nineSpinnerLayout.setVisibility(View.VISIBLE);
      // Only shows the header indicator; the course request itself is made by the caller through
      // loadCourses.
      refreshView.showHeaderRefreshing();
    } else {
      isSuccess = false;
    }
    return isSuccess;
  }

  // 加载课程列表
  private void loadCourses() {
    // The captured page lets responses detect staleness. E.g. pull-up requests page 2, then a
    // grade change resets pageIndex to 1, so the late page 2 reply sees 2 != 1 and is dropped.
    final int requestPage = pageIndex;
    networkManager.getCategoryCourse(studentId, gradeCode, subjectCode, courseTypeCode,
        pageIndex,
        PAGE_SIZE, new ResponseHandler.CommonTokenHandler() {
          @Override
          public void onTokenAccess(boolean fromNet, String data) {
            if (fromNet) {
              loadCourses();
            }
          }

          @Override
          public void onSuccess(Object result) {
            if (requestPage != pageIndex) {
              return;
            }
            // Both indicators are completed because either a header or a footer refresh may have
            // started this request.
            refreshView.onFooterRefreshComplete();
            refreshView.onHeaderRefreshComplete();
            List<PocketCourse> courseList = null;
            try {
              Gson gson = new Gson();
              JSONObject jsonObject = new JSONObject(result.toString());
              String listJson = jsonObject.getString("list");
              // totalCount is updated on every response and decides in onFooterRefresh whether
              // more pages exist.
              totalCount = jsonObject.getInt("totalCount");
              courseList = gson.fromJson(listJson, new TypeToken<List<PocketCourse>>() {
              }.getType());
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
            } catch (JSONException e) {
              e.printStackTrace();
            }
            // A page is shown only when it has items and the server reports a positive total.
            if (courseList != null && courseList.size() > 0 && totalCount > 0) {
              showCourses(courseList);
            } else if (pageIndex == 1) {
              // courses becomes non-empty only inside showCourses, after the adapter has been
              // created, so adapter is non-null here.
              if (courses != null && courses.size() > 0) {
                courses.clear();
                adapter.notifyDataSetChanged();
              }
              refreshView.setVisibility(View.GONE);
              emptyText.setText(R.string.str_pocket_main_no_open);
              emptyIcon.setBackgroundResource(R.drawable.pic_pocket_forward);
            } else {
              // An empty later page steps pageIndex back, so the next pull-up asks for the same
              // page again.
              --pageIndex;
            }
          }

          @Override
          public void onFailed(int errorCode, String errorMsg) {
            if (requestPage != pageIndex) {
              return;
            }
            refreshView.onFooterRefreshComplete();
            refreshView.onHeaderRefreshComplete();
            // On page 1 the old items are removed and the network-error state is shown; on later
            // pages the loaded items stay.
            if (pageIndex == 1) {
              if (courses != null && courses.size() > 0) {
                courses.clear();
                adapter.notifyDataSetChanged();
              }
              refreshView.setVisibility(View.GONE);
              emptyText.setText(R.string.str_pocket_main_net_error);
              emptyIcon.setBackgroundResource(R.drawable.pic_pocket_net_error);
            } else {
              // Undoes the increment from onFooterRefresh so the failed page can be requested
              // again.
              --pageIndex;
            }
          }
        });
  }

  // 显示课程列表
  private void showCourses(List<PocketCourse> data) {
    if (refreshView.getVisibility() == View.GONE) {
      refreshView.setVisibility(View.VISIBLE);
    }
    // The adapter is created lazily and given the same courses list, so clearing or appending to
    // courses followed by notifyDataSetChanged updates what is displayed.
    if (adapter == null) {
      adapter = new PocketListAdapter(mContext);
      adapter.setData(courses);
      listView.setAdapter(adapter);
    }

    if (data != null && data.size() > 0) {
      // Page 1 replaces the list and scrolls to the top; later pages are appended.
      if (pageIndex == 1) {
        courses.clear();
        // Posted to the list's queue so the scroll runs after this method returns and the data
        // change has been applied.
        listView.post(new Runnable() {
          @Override
          public void run() {
            listView.setSelection(0);
          }
        });
      }
      courses.addAll(data);
      adapter.notifyDataSetChanged();
    }

  }

  @Override
  public void onHeaderRefresh(DropdownFreshView view) {
    // Any reload starts from the first page, and loadCourses discards replies for other pages.
    pageIndex = 1;
    loadCourses();
  }

  @Override
  public void onFooterRefresh(DropdownFreshView view) {
    // E.g. pageIndex 2 with totalCount 20: 2 * 10 = 20 >= 20, so no request is made and a "no more
    // content" toast is shown instead.
    if (pageIndex * PAGE_SIZE >= totalCount) {
      CustomToast.showToast(mContext, "没有更多内容了", 3000);
      // Both indicators are dismissed because the pull-up started one that no request will
      // complete.
      refreshView.onFooterRefreshComplete();
      refreshView.onHeaderRefreshComplete();
    } else {
      ++pageIndex;
      loadCourses();
    }
  }

  /**
   * 收到消息时重新加载第一页课程列表
   */
  public void onRefreshMessage(Message msg) {
    // The message contents are ignored; any message reloads the first page with the current
    // filters.
    onHeaderRefresh(refreshView);
  }

}
