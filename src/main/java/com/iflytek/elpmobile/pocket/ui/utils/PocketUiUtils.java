/*
 * Static helpers for the course screens. They show toasts, merge paged server results into list
 * adapters and report each load to the paging managers, and build cached handout file names from
 * the MD5 of a URL, so that isCachedFileExists and openCourseChapterFile look for the same path.
 * They also pick the current user's grade tab from UserManager, test course time windows against
 * ServerTimeUtils' server clock, and send taps on to plugins, activities, chat apps or the share
 * chooser. The class keeps no mutable state and reads the UserManager, PlugManager,
 * PocketConfigManager and PocketAppEnvironment singletons on each call; the rest is bitmap, price,
 * address and string formatting.
 */
package com.iflytek.elpmobile.pocket.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import com.google.gson.Gson;
import org.json.JSONObject;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.google.gson.reflect.TypeToken;

import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.download.services.DownloadManager;
import com.iflytek.elpmobile.framework.download.services.IDownloadCallback;
import com.iflytek.elpmobile.framework.entities.ShitsConstants;
import com.iflytek.elpmobile.framework.entities.user.ChildInfo;
import com.iflytek.elpmobile.framework.entities.user.ParentInfo;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.entities.user.VirtualTagInfo;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.plugmediator.assignment.IAssignmentPlugRules;
import com.iflytek.elpmobile.framework.plugmediator.correcting.ICorrectPlugRules;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.utils.BaseGlobalVariablesUtil;
import com.iflytek.elpmobile.framework.utils.BitmapUtils;
import com.iflytek.elpmobile.framework.utils.CryptoUtils;
import com.iflytek.elpmobile.framework.utils.FileUtils;
import com.iflytek.elpmobile.framework.utils.StringUtils;
import com.iflytek.elpmobile.framework.utils.ViewUtils;
import com.iflytek.elpmobile.framework.utils.share.ShareChoiceDialog;
import com.iflytek.elpmobile.framework.utils.share.ShareParams;
import com.iflytek.elpmobile.framework.utils.share.UmengShareHelpler;
import com.iflytek.elpmobile.framework.utils.sobot.SobotApiHelper;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.manager.DropdownFreshViewManager;
import com.iflytek.elpmobile.pocket.app.PocketAppEnvironment;
import com.iflytek.elpmobile.pocket.manager.PageLoadManager;
import com.iflytek.elpmobile.pocket.manager.PocketConfigManager;
import com.iflytek.elpmobile.pocket.ui.PocketCourseDetailActivity;
import com.iflytek.elpmobile.pocket.ui.PocketWebDetailActivity;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BasePagedAdapter;
import com.iflytek.elpmobile.pocket.ui.coursechapter.NewCourseChapterActivity;
import com.iflytek.elpmobile.pocket.ui.model.Banner;
import com.iflytek.elpmobile.pocket.ui.model.BaseRoleInfo;
import com.iflytek.elpmobile.pocket.ui.model.CourseFolders;
import com.iflytek.elpmobile.pocket.ui.model.CourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.CratConfig;
import com.iflytek.elpmobile.pocket.ui.model.DeliveryInfo;
import com.iflytek.elpmobile.pocket.ui.model.GradeInfo;
import com.iflytek.elpmobile.pocket.ui.model.PhaseInfo;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.ZcConfig;
import com.iflytek.elpmobile.pocket.ui.shopping.trolley.SelectCourseOrderActivity;
import com.iflytek.elpmobile.pocket.ui.widget.PagerSlidingTabStrip;
import com.iflytek.elpmobile.pocket.ui.widget.RecommendCourseDialog;
import com.iflytek.elpmobile.pocket.ui.widget.calendar.CustomDate;
import com.iflytek.elpmobile.pocket.ui.widget.calendar.DateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members, so callers never create an instance.
 */
public final class PocketUiUtils {

    /* 根据资源ID显示Toast */
    public static void showToastById(Context ctx, int messageId) {
        // Any Exception from CustomToast or from the resource lookup, such as
        // Resources.NotFoundException for a bad id, is dropped so a toast cannot crash the caller;
        // NoClassDefFoundError has its own catch because it is an Error, not an Exception.
        try {
            // The toast gets the application context rather than the caller's, so it does not
            // refer to an Activity that may be finishing.
            Context appContext = ctx.getApplicationContext();
            CustomToast.showToast(
                    appContext,
                    ctx.getResources().getString(messageId),
                    3000);
        } catch (NoClassDefFoundError e) {
        } catch (Exception ex) {
        }
    }

    /* 根据文字显示Toast */
    public static void showToastText(Context ctx, String message) {
        // Only NoClassDefFoundError is caught here, so a null ctx raises NullPointerException in
        // the caller, unlike showParseErrorToast and showNoMoreDataToast, which check for null
        // first.
        try {
            CustomToast.showToast(
                    ctx.getApplicationContext(),
                    message,
                    3000);
        } catch (NoClassDefFoundError e) {
        }
    }


    /**
     * 显示自定义Toast
     * @param ctx Activity
     * @param view 想求Toast显示的布局
     */
    public static void showViewToast(Context ctx, View view) {
        try {
            Context appContext = ctx.getApplicationContext();
            CustomToast.showViewToast(
                    appContext,
                    view,
                    3000);
        } catch (NoClassDefFoundError | Exception e) {
        }
    }

    /**
     * Passes 1 as the duration rather than the 3000 used by the other toasts; how that value is
     * read is up to CustomToast.showNativeToast.
     */
    public static void showNativeToast(Context ctx, String message) {
        try {
            Context appContext = ctx.getApplicationContext();
            CustomToast.showNativeToast(
                    appContext,
                    message,
                    1);
        } catch (NoClassDefFoundError | Exception e) {
        }
    }

    public static void showParseErrorToast(Context ctx) {
        // A null context shows nothing and raises nothing.
        if(ctx != null) {
            try {
                Context appContext = ctx.getApplicationContext();
                CustomToast.showToast(
                        appContext,
                        ctx.getResources().getString(R.string.str_parse_data_exception),
                        3000);
            } catch (NoClassDefFoundError | Exception e) {
            }
        }
    }

    public static void showNoMoreDataToast(Context ctx) {
        if(ctx != null) {
            try {
                Context appContext = ctx.getApplicationContext();
                CustomToast.showToast(
                        appContext,
                        ctx.getResources().getString(R.string.str_has_no_more_data),
                        3000);
            } catch (NoClassDefFoundError | Exception e) {
            }
        }

    }

    /**
     * Same as the full overload with a distance of 0, so a partial last page is cut back exactly
     * to its page boundary before the new page is added.
     */
    public static void setPagedList(Context ctx, List list,
                                    BasePagedAdapter adapter,
                                    PageLoadManager loadManager) {
        setPagedList(ctx, list, 0, adapter, loadManager);
    }

    /* 按每页10条把新数据合并到适配器中，没有更多数据时给出提示 */
    public static void setPagedList(Context ctx, List list, int distance,
                                    BasePagedAdapter adapter,
                                    PageLoadManager loadManager) {
        // A null list returns at once, and the load manager is then not told that the load ended.
        if(list != null) {
            int newCount = 0;
            if (!ListUtils2.isEmpty(list)) {
                newCount = list.size();
            }
            // The page is merged rather than replacing the list only when the manager is not
            // refreshing, at least ten items (one full page) are already shown, and the load state
            // is not 1. Every other case goes to the replace branch below.
            if(!loadManager.isRefreshing() && !adapter.isEmpty() && (adapter.getCount() / 10) != 0 && loadManager.getLoadState() != 1) {
                if(newCount > 0) {
                    // The page being merged counts from 1: getCurrentPage() 0 gives page 1, 1
                    // gives page 2, and so on.
                    int currentPageIndex = loadManager.getCurrentPage() + 1;
                    if(currentPageIndex == 1) {
                        // On page 1, a result as long as what is shown is taken as a repeat: the
                        // "no more data" toast shows and newCount becomes 0, so neither the notify
                        // below nor the manager's count reflects new items.
                        if(newCount == adapter.getCount()) {
                            PocketUiUtils.showNoMoreDataToast(ctx);
                            newCount = 0;
                        } else {
                            adapter.setList(list);
                        }
                    } else {
                        // Example: getCurrentPage() 1 gives page 2, prevItemCount 10 and
                        // nextItemOffest 20. These are the item counts before and after page 2 at
                        // ten items per page.
                        int prevItemCount = (currentPageIndex - 1) * 10;
                        int nextItemOffest = currentPageIndex * 10 + 0;

                        if(adapter.getCount() == nextItemOffest) {
                            adapter.addList(list);
                        } else if(adapter.getCount() - prevItemCount == newCount) {
                            PocketUiUtils.showNoMoreDataToast(ctx);
                            newCount = 0;
                        } else if (adapter.getCount() < nextItemOffest + distance && adapter.getCount() >= prevItemCount) {
                            if (prevItemCount == 0) {
                                adapter.setList(list);
                            } else {
                                // The merge point is the page boundary, moved forward by distance
                                // only when that many items are really shown. Example:
                                // prevItemCount 10, distance 2, 13 shown gives lastPos 12.
                                int lastPos = prevItemCount;
                                if (prevItemCount + distance <= adapter.getCount()) {
                                    lastPos = prevItemCount + distance;
                                }

                                List tmpList = adapter.getList();
                                int oldCount = tmpList.size();
                                // Keeps the first lastPos items and then appends the page, so tail
                                // items already shown past the boundary are not repeated.
                                if(tmpList.size() != lastPos) {
                                    tmpList = adapter.getList().subList(0, lastPos);
                                }
                                tmpList.addAll(list);
                                adapter.setList(tmpList);

                                // Example: 13 shown, cut back to 10, then a page of 3 appended
                                // leaves 13 again; a length unchanged by the merge counts as no
                                // more data.
                                if (oldCount == tmpList.size()) {
                                    PocketUiUtils.showNoMoreDataToast(ctx);
                                }
                            }
                        }
                    }
                } else {
                    // A non-null but empty page while merging means the end of the list was
                    // reached.
                    PocketUiUtils.showNoMoreDataToast(ctx);
                }
                // The adapter is notified only when newCount is still above zero; the repeat cases
                // above reset it to 0 and leave the list unchanged.
                if(newCount > 0) {
                    adapter.notifyDataSetChanged();
                }
            } else if(list != null) {
                // Replace path: first load, refresh, fewer than ten items shown, or load state 1.
                // The adapter's count is read before setList replaces it, for the repeat check
                // below.
                int oldCount = adapter.getCount();
                adapter.setList(list);
                adapter.notifyDataSetChanged();

                // Example: 7 items shown and a non-refresh load returns 7 again, so the toast
                // shows. A refresh never shows it.
                if(!loadManager.isRefreshing() && oldCount == newCount && oldCount > 0) {
                    PocketUiUtils.showNoMoreDataToast(ctx);
                }
            } else {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }

            // The manager gets the count of items judged new, which is 0 in the repeat cases even
            // though the server sent items.
            loadManager.onLoadComplete(true, newCount);
        }
    }

    /**
     * Returns true at the first course whose begin time DateUtil.equalCustomDate matches to the
     * given date; a null or empty list or a null date gives false.
     */
    public static boolean containsCourseOnDate(List<CourseInfo> courses, CustomDate date) {
        boolean isFound = false;
        if(!ListUtils2.isEmpty(courses) && date != null) {
            for(CourseInfo tmpCourse : courses) {
                if(DateUtil.equalCustomDate(date, tmpCourse.getBeginTime())) {
                    isFound = true;
                    break;
                }
            }
        }

        return isFound;
    }

    /**
     * Example: a URL ending in "/notes.pdf" gives "notes_<md5 hex of the whole URL>.pdf". If the
     * name has no dot, starts with one (".pdf") or ends with one ("notes."), only the MD5 hex is
     * returned; an empty URL gives null.
     */
    public static String buildCachedFileName(String url) {
        String localFileName = null;
        if(!TextUtils.isEmpty(url)) {
            String fileName = getFileNameFromUrl(url);
            String urlMd5 = CryptoUtils.toHex(CryptoUtils.getMd5(url));
            localFileName = urlMd5;
            if(!TextUtils.isEmpty(fileName)) {
                int pos = fileName.lastIndexOf(".");
                if(pos > 0) {
                    String prefix = fileName.substring(0, pos);
                    String postfix = fileName.substring(pos + 1);
                    if(!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(postfix)) {
                        fileName = String.format("%s_%s.%s", prefix, urlMd5, postfix);
                        localFileName = fileName;
                    }
                }
            }
        }

        return localFileName;
    }

    /**
     * Returns the text after the last "/", or the whole string when there is no slash or the only
     * slash is at index 0, so "/a.pdf" comes back unchanged. A trailing slash gives "", and an
     * empty URL gives null.
     */
    public static String getFileNameFromUrl(String url) {
        String fileName = null;
        if(TextUtils.isEmpty(url)) {
        } else {
            fileName = url;
            int pos = fileName.lastIndexOf("/");
            if(pos > 0) {
                fileName = fileName.substring(pos + 1);
            }
        }

        return fileName;
    }

    /**
     * The file name is "<md5 hex>_<name from URL>", the same layout openCourseChapterFile
     * downloads to. The handouts directory is joined to it with no separator added.
     */
    public static boolean isCachedFileExists(String url) {
        String handoutsPath = PocketAppEnvironment.getInstance().getHandoutsDir();
        String urlMd5 = CryptoUtils.toHex(CryptoUtils.getMd5(url));
        String fileName = getFileNameFromUrl(url);
        return FileUtils.fileIsExist(String.format("%s%s", handoutsPath, String.format("%s_%s", urlMd5, fileName)));
    }

    /**
     * Opens the local handout if it is there; otherwise it queues a download to that same path and
     * opens the file once it finishes.
     */
    public static void openCourseChapterFile(final NewCourseChapterActivity activity, final String url) {
        // The download callback holds the activity only weakly, so a pending download does not
        // keep a closed screen in memory.
        final WeakReference<Activity> activityRef = new WeakReference(activity);
        final Context appContext = activity.getApplication();
        String handoutsDir = PocketAppEnvironment.getInstance().getHandoutsDir();
        String urlMd5 = CryptoUtils.toHex(CryptoUtils.getMd5(url));
        String fileName = getFileNameFromUrl(url);
        String resultFile = String.format("%s_%s", urlMd5, fileName);
        // Must match the path built in isCachedFileExists; the download below is given handoutsDir
        // and resultFile so it lands at this path.
        final String fullPath = String.format("%s%s", handoutsDir, resultFile);
        if(FileUtils.fileIsExist(fullPath)) {
            FileOpenHelper.openFile(activity, fullPath);
        } else {
            DownloadManager.getInstance(appContext).add(url, handoutsDir, resultFile, true,
                    new IDownloadCallback() {
                        @Override
                        public void onDownloadStart(String url) {
                            PocketUiUtils.showToastById(appContext,
                                    R.string.str_pocket_download_file_start);
                        }

                        @Override
                        public void onDownloadProcess(String url, int process) {

                        }

                        @Override
                        public void onDownloadError(String url, int code) {
                            // Codes 3003 and 5001 each map to their own string resource; any other
                            // code shows the general download failure string.
                            switch (code) {
                                case 3003:
                                    PocketUiUtils.showToastById(appContext, R.string.str_pocket_download_file_is_downloading);
                                    break;
                                case 5001:
                                    PocketUiUtils.showToastById(appContext, R.string.str_pocket_download_file_cancel);
                                    break;
                                default:
                                    PocketUiUtils.showToastById(appContext, R.string.str_pocket_download_file_failure);
                            }
                        }

                        @Override
                        public void onDownloadFinish(String url) {
                            final NewCourseChapterActivity activity = (NewCourseChapterActivity)activityRef.get();
                            // If the screen is gone or not in front, the user only gets a success
                            // toast and the file is not opened.
                            if (activity == null || !activity.isPageResumed()) {
                                PocketUiUtils.showToastById(appContext, R.string.str_pocket_download_file_success);
                            } else {
                                // refreshChapterList is posted with runOnUiThread so it runs on
                                // the UI thread whatever thread delivers the callback. The file is
                                // then opened with the application context, since the callback
                                // does not use the activity for it.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.refreshChapterList();
                                    }
                                });
                                FileOpenHelper.openFile(appContext, fullPath);
                            }
                        }
                    });
        }
    }

    /**
     * 弹出推荐课程对话框
     * @param activity
     * @param banner
     */
    public static void showRecommendCourseDialog(Activity activity, Banner banner) {
        RecommendCourseDialog dlg = new RecommendCourseDialog(activity);
        dlg.setRecommendBanner(banner);
        dlg.show();
    }

    /**
     * 解析连接中的参数
     * @param link
     * @return
     */
    public static Map<String, String> parseUrlParams(String link) {
        // Always returns a map, which is empty for an empty link or one without "?".
        Map<String, String> paramsMap = new HashMap<String, String>();
        if(!TextUtils.isEmpty(link)) {
            try {
                // Only the text between the first and second "?" is read. Within each pair, text
                // after a second "=" is dropped, so "a=b=c" gives a → "b".
                String[] sets = link.split("\\?");
                if(sets.length > 1) {
                    String[] params = sets[1].split("&");
                    for(String param : params) {
                        sets = param.split("=");
                        // URLDecoder turns "+" into a space. A malformed percent escape throws
                        // IllegalArgumentException, which is caught below and ends the parsing.
                        String key = URLDecoder.decode(sets[0], "UTF-8");
                        // A parameter with no "=" maps to an empty string, so "?x=1&y" gives {x:
                        // "1", y: ""}. A repeated key keeps its last value.
                        String value = "";
                        if(sets.length > 1) {
                            value = URLDecoder.decode(sets[1], "UTF-8");
                        }
                        paramsMap.put(key, value);
                    }
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // When decoding fails, pairs parsed before the bad one stay in the returned map.
                e.printStackTrace();
            }
        }

        return paramsMap;
    }

    /**
     * Element 0 is the phase code and element 1 the grade code. A parent reads them from the
     * current child's class, a student from their own class, and anyone else (or a missing class)
     * gets two nulls.
     */
    public static String[] getCurrentPhaseAndGrade() {
        String phaseCode  = null;
        String gradeCode = null;
        if(UserManager.getInstance().isParent() && UserManager.getInstance().getParentInfo() != null &&
                UserManager.getInstance().getParentInfo().getCurrChild() != null &&
                UserManager.getInstance().getParentInfo().getCurrChild().getClassInfo() != null) {
            phaseCode  = UserManager.getInstance().getParentInfo().getCurrChild().getClassInfo().getPhase();
            gradeCode = UserManager.getInstance().getParentInfo().getCurrChild().getClassInfo().getGradeCode();
        } else if(UserManager.getInstance().isStudent() && UserManager.getInstance().getStudentInfo() != null &&
                UserManager.getInstance().getStudentInfo().getClassInfo() != null) {
            phaseCode  = UserManager.getInstance().getStudentInfo().getClassInfo().getPhase();
            gradeCode = UserManager.getInstance().getStudentInfo().getClassInfo().getGradeCode();
        }

        return new String[]{phaseCode, gradeCode};
    }

    public static String getCurrentPhase() {
        return getCurrentPhaseAndGrade()[0];
    }

    public static String getCurrentGradeCode() {
        return getCurrentPhaseAndGrade()[1];
    }

    /**
     * Exact grade match only; a grade the phase does not offer falls back to index 0.
     */
    public static int findDefaultGradeIndex(List<PhaseInfo> phases, List<GradeInfo> courseGrades) {
        return findGradeIndex(phases, courseGrades, false);
    }

    /**
     * Like findDefaultGradeIndex, but a grade the phase does not offer falls back to the nearest
     * code that it does offer.
     */
    public static int findNearestGradeIndex(List<PhaseInfo> phases, List<GradeInfo> courseGrades) {
        return findGradeIndex(phases, courseGrades, true);
    }

    /**
     * Returns an index into courseGrades and is 0 by default; a null or empty input list also
     * gives 0.
     */
    public static int findGradeIndex(List<PhaseInfo> phases, List<GradeInfo> courseGrades, boolean isMatchNearest) {
        int index = 0;

        if(!ListUtils2.isEmpty(courseGrades) && !ListUtils2.isEmpty(phases)) {
            String[] valueArray = getCurrentPhaseAndGrade();
            String gradeCode = valueArray[1];
            String phaseCode = valueArray[0];
            // With no class phase or grade, for example a tourist, the user's tag grade is matched
            // directly against courseGrades. The first equal code wins, and no match keeps 0.
            if(TextUtils.isEmpty(gradeCode) && TextUtils.isEmpty(phaseCode) && UserManager.getInstance().getTagInfo() != null) {
                VirtualTagInfo tagInfo = UserManager.getInstance().getTagInfo();
                int count = courseGrades.size();
                for(int i = 0; i < count; i++) {
                    if(TextUtils.equals(tagInfo.getGradeCode(), courseGrades.get(i).getCode())) {
                        index = i;
                        break;
                    }
                }
            }

            /*根据学段和年级查找匹配的年级对象*/
            if(!TextUtils.isEmpty(phaseCode) && !TextUtils.isEmpty(gradeCode)) {
                int phaseIndex = -1;
                GradeInfo matchGrade = null;
                int count = phases.size();
                for(int i = 0; i < count; i++) {
                    if(TextUtils.equals(phases.get(i).getCode(), phaseCode)) {
                        phaseIndex = i;
                        break;
                    }
                }

                // A phase code not found in phases, or a phase with no grades, leaves index at its
                // default.
                if(phaseIndex != -1) {
                    List<GradeInfo> grades = phases.get(phaseIndex).getCourseGrades();
                    if(!ListUtils2.isEmpty(grades)) {
                        // Set to -1 so "no exact match" can be told apart below; it is later
                        // clamped back to 0 if nothing matches.
                        index = -1;
                        int size = grades.size();
                        for(int i = 0; i < size; i++) {
                            if(TextUtils.equals(grades.get(i).getCode(), gradeCode)) {
                                matchGrade = grades.get(i);
                                // courseGrades.indexOf relies on GradeInfo equality, so the
                                // phase's grade object must compare equal to one in courseGrades.
                                index = courseGrades.indexOf(grades.get(i));
                                break;
                            }
                        }

                        // Nearest match uses String.compareTo, so for equal-length codes it is the
                        // difference of the first differing character. Example: user "05" against
                        // "04" and "07" gives 1 and -2, so "04" wins. Empty codes and "00" are
                        // skipped.
                        if(index == -1 && isMatchNearest) {
                            size = grades.size();
                            int subValue = Integer.MAX_VALUE;
                            // The loop runs from the end and keeps a candidate only on a strictly
                            // smaller distance, so on a tie the later grade wins: with "04" and
                            // "06" for "05", "06" is chosen.
                            for(int i = size - 1; i >= 0; i--) {
                                if(!TextUtils.isEmpty(grades.get(i).getCode()) && !TextUtils.equals(grades.get(i).getCode(), "00")) {
                                    int val = gradeCode.compareTo(grades.get(i).getCode());
                                    if(Math.abs(val) < Math.abs(subValue)) {
                                        subValue = val;
                                        matchGrade = grades.get(i);
                                        index = i;
                                    }
                                }
                            }
                        }
                    }
                }
                // The chosen grade is looked up again in courseGrades, which replaces the position
                // found in the phase's own list.
                if(matchGrade != null) {
                    index = courseGrades.indexOf(matchGrade);
                }
            }

            // A grade missing from courseGrades (indexOf gives -1) falls back to the first tab.
            if(index < 0) {
                index = 0;
            }
        }

        return index;
    }

    /**
     * 判断是否可以购买特训课程超过半个小时
     * @param time
     * @param duration
     * @param isOfflineCourse
     * @return
     */
    public static boolean isWithinBookingWindow(long time, long duration, boolean isOfflineCourse) {
        // time is the start and duration is compared with the server clock as an end timestamp,
        // both in milliseconds.
        boolean flag = true;
        long tickTime = ServerTimeUtils.getServerTime();
        if(!isOfflineCourse) {//线上的直播课 正在直播中
            // Online: true only while time ≤ now ≤ duration, meaning the class is in progress.
            if(tickTime < time || duration < tickTime) {
                flag = false;
            }
        } else {//线下课超过半个小时就不能购买
            // Offline: true only when now is at least 30 minutes (1,800,000 ms) before time and
            // not past duration. Example: a 10:00 start can be booked up to 9:30.
            if(time - 30 * 60 * 1000 < tickTime || duration < tickTime) {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * 判断是否可以购买特训课程
     * @param time
     * @param duration
     * @param isOfflineCourse
     * @return
     */
    public static boolean isWithinWindow(long time, long duration, boolean isOfflineCourse) {
        boolean flag = true;
        long tickTime = ServerTimeUtils.getServerTime();
        if(!isOfflineCourse) {//线上的直播课 正在直播中
            // Online: unlike isWithinBookingWindow, true only before the start, while now ≤ time
            // and now ≤ duration.
            if(time < tickTime || duration < tickTime) {
                flag = false;
            }
        } else {//线下课超过半个小时就不能购买
            // Offline rule is the same as in isWithinBookingWindow, closing 30 minutes before the
            // start.
            if(time - 30 * 60 * 1000 < tickTime || duration < tickTime) {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * 判断特训课程是否过期
     * @param time
     * @param duration
     * @return
     */
    public static boolean isExpired(long time, long duration) {
        boolean flag = true;
        long tickTime = ServerTimeUtils.getServerTime();
        // Expired only once server time is past duration. Example: duration 1000 gives false at
        // 1000 and true at 1001.
        if(duration >= tickTime) {
            flag =  false;
        }
        return flag;
    }

    /**
     * 将模型类转化为特惠课模型类
     * @param folderList
     * @return
     */
    public static List<SpecialCourseInfo> toSpecialCourseList(List<CourseFolders> folderList) {
        // Returns an empty list, not null, for a null or empty input.
        List<SpecialCourseInfo> specialCourseInfos = new ArrayList<>();
        if(!ListUtils2.isEmpty(folderList)) {
            SpecialCourseInfo info = null;
            for(CourseFolders tmp : folderList) {
                info = new SpecialCourseInfo();
                info.setDensityType(tmp.getDensityType());
                info.setBeginTime(tmp.getBeginTime());
                info.setEndTime(tmp.getEndTime());
                info.setBuyCount(tmp.getBuyCount());
                info.setLectures(tmp.getLectures());
                info.setAssistants(tmp.getAssistants());
                // The folder's start price becomes the discount price and its source price the
                // list price; the folder title becomes the name, and its name the density name.
                info.setDiscountPrice(tmp.getStartPrice());
                info.setPrice(tmp.getSrcPrice());
                info.setName(tmp.getTitle());
                info.setDensityName(tmp.getName()); // 填充课程名称
                // Each converted entry is marked as a catalog item.
                info.setCatalog(true);
                specialCourseInfos.add(info);
            }
        }
        return specialCourseInfos;
    }

    /**
     * Banner 点击处理
     * @param context
     * @param banner
     */
    public static void handleBannerClick(Context context, Banner banner) {
        // A null context or banner returns before tracking, so nothing is recorded.
        if(context == null || banner == null) {
            return;
        }
        // The click is tracked before any target is tried, even when none of the three fields is
        // set and nothing opens.
        PocketTrackUtils.trackBanner(banner.getId());
        String url = banner.getExternalLink();
        String packageName = banner.getInternalLink();
        String activityName = banner.getOtherInfo();
        // Priority: the internal link is started as a plugin package; failing that, the external
        // link opens the course detail page; failing that, the other info is used as an activity
        // class name.
        if(!TextUtils.isEmpty(packageName)) {
            PlugManager.getInstance().startApp(context, packageName);
        } else if (!TextUtils.isEmpty(url)) {
            openCourseDetailByLink(context, banner.getTitle(), url);
        } else if(!TextUtils.isEmpty(activityName)) {
            startActivityByClassName(context, activityName);
        }
    }

    /**
     * 根据Activity类名启动Activity
     * @param context
     * @param className
     */
    public static void startActivityByClassName(Context context, String className) {
        // A failed start, such as a class name that does not resolve in the context's package, is
        // printed and ignored; the caller is not told.
        try {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击Banner跳转到课程详情页
     * @param context
     * @param link
     */
    public static void openCourseDetailByLink(Context context, String title, String link) {
        if(!TextUtils.isEmpty(link)) {
            Map<String, String> params = parseUrlParams(link);
            // The courseId query parameter is null when the link has none; the detail page also
            // gets the full link.
            PocketCourseDetailActivity.launch(context, params.get("courseId"), link);
        }
    }

    /**
     * 跳转绑定界面
     * @param context
     */
    public static void goToBindChild(Context context) {
        // Tracked before the master plugin opens the bind screen.
        PocketTrackUtils.trackBindChild();
        PlugManager.getInstance().getIMasterPlugRules().goToBindChildActivity(context);
    }

    /**
     * 判断是否无效的家长用户, 即家长无孩子
     * @return
     */
    public static boolean isParentWithoutStudent() {
        // True for a parent with no student info attached, meaning no bound child.
        if(UserManager.getInstance().isParent() && UserManager.getInstance().getStudentInfo() == null) {
            return true;
        }

        return false;
    }

    public static boolean needsMainHomeRedirect() {
        // Redirect applies to a parent with a child or to a student, and only when the master
        // plugin reports no main home.
        boolean needsRedirect = (UserManager.getInstance().isParent() && UserManager.getInstance().getStudentInfo() != null) || UserManager.getInstance().isStudent();
        return needsRedirect && !PlugManager.getInstance().getIMasterPlugRules().hasMainHome();
    }

    public static void goToMainActivity2(Context context) {
        PlugManager.getInstance().getIMasterPlugRules().goToMainActivity(context);
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void setViewVisibleUnlessParent(View view) {
        if(PocketUiUtils.isParentWithoutStudent()) {
            // INVISIBLE keeps the view's space in the layout for parents without a child, whereas
            // hideView's GONE removes it.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the user is a tourist and the login screen was opened, telling the caller
     * to stop its own action.
     */
    public static boolean checkTouristAndLogin(Context context) {
        boolean isTourist = UserManager.getInstance().isTourist();
        if(isTourist) {
            goToLogin(context);
        }
        return isTourist;
    }

    /**
     * Uses the master plugin's normal login entry rather than goToLoginActivity.
     */
    public static void normalLoginIfTourist(Context context) {
        if(UserManager.getInstance().isTourist()) {
            PlugManager.getInstance().getIMasterPlugRules().normalGoToLoginActivity(context);
        }
    }

    public static void goToLogin(Context context) {
        PlugManager.getInstance().getIMasterPlugRules().goToLoginActivity(context);
    }

    /**
     * 点击钱包
     * @param context
     */
    public static void goToWallet(Context context) {
        // Does nothing when the master plugin rules are missing.
        if(PlugManager.getInstance().getIMasterPlugRules() != null) {
            PlugManager.getInstance().getIMasterPlugRules().goToWalletActivity(context);
        }
    }
    /**
     * 打开作业中心
     * @param context
     */
    public static void openHomeworkCenter(Context context) {
        // Skipped when BaseApplicationLike.eListenAndSpeaking is set or plugin rules 2 are not
        // registered.
        if(!BaseApplicationLike.eListenAndSpeaking && PlugManager.getInstance().getPlugRules(2) != null) {
            ((IAssignmentPlugRules)PlugManager.getInstance().getPlugRules(2)).launchHomeworkCentersActivity(context);
        }
    }

    /**
     * 打开作业详情中心
     * @param context
     * @param examId
     */
    public static void openHomeworkStudy(Context context, String examId) {
        // Also skipped for an empty examId.
        if(!BaseApplicationLike.eListenAndSpeaking && !TextUtils.isEmpty(examId)
                && PlugManager.getInstance().getPlugRules(2) != null) {
            ((IAssignmentPlugRules) PlugManager.getInstance().getPlugRules(2)).launchHomeworkStudyActivity(context, examId);
        }
    }

    /**
     * 给drawable设置一个选中状态的Color选择器
     * @param drawable
     * @param tintColor
     * @return
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tintColor) {
        // DrawableCompat.wrap gives a drawable that accepts a tint list on older API levels as
        // well, so callers must use the returned drawable, not the one they passed in.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        android.support.v4.graphics.drawable.DrawableCompat.setTintList(wrappedDrawable, tintColor);
        return wrappedDrawable;
    }

    /**
     * The group key is appended to this prefix as it is, without URL encoding.
     */
    private static final String QQ_GROUP_URL_PREFIX = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
    public static boolean joinQqGroup(Context context, String qqGroupKey) {
        boolean success = false;
        if(context != null && !TextUtils.isEmpty(qqGroupKey)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(String.format("%s%s", QQ_GROUP_URL_PREFIX, qqGroupKey)));
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                // With no app able to handle the URI, startActivity throws; a toast then shows and
                // false is returned.
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                success = false;
                PocketUiUtils.showToastById(context, R.string.str_joinqq_fail);
            }
        }

        return success;
    }

    /**
     * The account number replaces the single %s as it is.
     */
    private static final String QQ_CHAT_URL_FORMAT = "mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1&src_type=web&web_src=oicqzone.com";
    public static boolean chatWithQq(Context context, String qq) {
        boolean success = false;
        if(context != null && !TextUtils.isEmpty(qq)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(String.format(QQ_CHAT_URL_FORMAT, qq)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                success = false;
                PocketUiUtils.showToastById(context, R.string.str_joinqq_fail);
            }
        }

        return success;
    }

    /**
     * 打开老师介绍页面
     * @param context
     * @param baseRoleInfo
     */
    public static boolean openTeacherDetail(Context context, BaseRoleInfo baseRoleInfo) {
        boolean openSucc = true;
        // false for a null role or empty id; otherwise the page is launched and true is returned
        // without knowing whether the launch succeeded.
        if(baseRoleInfo == null || TextUtils.isEmpty(baseRoleInfo.getId())) {
            openSucc = false;
        } else {
            String url = String.format("http://www.school-portal.example/apppocket/course/teacher/detail?teacherId=%s", baseRoleInfo.getId());
            // The course id is null because the teacher page is named only by the URL.
            PocketCourseDetailActivity.launch(context, null, url);
        }
        return openSucc;
    }

    /**
     * 将价格数值转换为字符串
     * @param price
     * @return
     */
    public static String formatPrice(int price) {
        // price is in hundredths, so 1999 gives "19.99" and 5 gives "0.05". String.format uses the
        // default locale, so the decimal mark can be a comma.
        return String.format("%.2f", 1.f * price / 100);
    }

    /**
     * 将价格数值转化为字符串，去掉分的小数
     * @param price
     * @return
     */
    public static String formatPriceCompact(int price) {
        // Whole amounts drop the fraction: 2000 gives "20", while 2050 gives "20.50".
        if(price % 100 == 0) {
            return price / 100 + "";
        } else {
            return PocketUiUtils.formatPrice(price);
        }
    }

    /**
     * 启动拍照批改
     * @param context
     */
    public static void launchPhotoMarking2(Context context) {
        ((ICorrectPlugRules) PlugManager.getInstance().getPlugRules(7)).launchPhotoMarking(context);
    }

    /**
     * Bitmap灰色处理
     * @param bitmap
     * @return
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        // Returns a new bitmap and leaves the source untouched; null input gives null.
        if(bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Holds one ARGB int per pixel, so memory grows with width × height.
        int Pixels[] = new int[width * height];
        bitmap.getPixels(Pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int grey = Pixels[width * y + x];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // Weighted luminance 0.3 R + 0.59 G + 0.11 B, truncated. Example: pure red (255,
                // 0, 0) gives 76 in all three channels.
                grey = (int) ((double) green * 0.59 + (double) red * 0.3 + (double) blue * 0.11);
                // Alpha is forced to opaque, so transparent areas come out as their grey colour
                // value.
                grey = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
                Pixels[width * y + x] = grey;

            }
        }
        // RGB_565 keeps 5, 6 and 5 bits per channel, so the stored greys lose precision and the
        // result has no alpha.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBitmap.setPixels(Pixels, 0, width, 0, 0, width, height);
        return newBitmap;
    }

    /**
     * 将Bitmap压缩到不超过某个Size（字节）
     * @param bitmap
     * @param maxSize 最大Size（字节）
     * @return
     */
    public static Bitmap compressBitmapToSize(Bitmap bitmap, int maxSize) {
        // maxSize is compared against JPEG bytes, not the bitmap's memory size; 0 returns the
        // input bitmap unchanged.
        if(bitmap == null || maxSize == 0) {
            return bitmap;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 5 per pass (100, 95, …, 5), so there are at most 20 encodes. The loop
        // stops at quality 5 even if the result is still over maxSize.
        while (baos.toByteArray().length > maxSize) {
            baos.reset();//清空baos
            quality -= 5;
            if(quality <= 5) {
                quality = 5;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if(quality == 5) {
               break;
            }
        }
        // The returned bitmap is decoded from the last JPEG, so it is a new object without alpha
        // and its memory size is unrelated to maxSize.
        byte[] result = baos.toByteArray();
        if(result != null && result.length != 0) {
            return BitmapFactory.decodeByteArray(result, 0, result.length);
        }

        return null;
    }

    public static int getBitmapByteSize(Bitmap bitmap) {
        int bytesize = 0;
        if(bitmap == null) {
            return bytesize;
        }

        // getAllocationByteCount (API 19+) gives the whole backing buffer, which can exceed
        // getByteCount for a reused bitmap. Before API 12 the size is rows × height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            bytesize = bitmap.getAllocationByteCount();
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            bytesize = bitmap.getByteCount();
        } else {
            bytesize = bitmap.getRowBytes() * bitmap.getHeight();
        }

        return bytesize;
    }

    /**
     * 文件分享
     * @param context
     * @param filePath
     */
    public static void shareFile(Context context, String filePath) {
        // A missing file shares nothing and shows no message.
        if(FileUtils.fileIsExist(filePath)) {
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            Intent openIntent = FileOpenHelper.buildShareIntent(filePath);
            String type = openIntent == null ? null : openIntent.getType();
            if(TextUtils.isEmpty(type)) {
                type = "*/*";
            }
            intent.setType(type);
            try {
                // The chooser lets the user pick a target; if starting it throws, the open-failure
                // toast shows.
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_p_share_to)));
            } catch (Exception e) {
                e.printStackTrace();
                PocketUiUtils.showToastText(context, context.getString(R.string.str_pocket_open_file_failure));
            }
        }
    }

    /**
     * 打开论坛版块列表
     * @param activity
     */
    public static void openForumBoard(Activity activity) {
        // Students get board "41" with one label and everyone else board "11" with another. Values
        // go into the JSON text with no escaping, so a label containing a quote would break it.
        String url = String.format("{\"productTag\":\"rq\",\"productParams\":{\"module\":\"rq_forum\",\"function\":\"board_list\",\"boardId\":\"%s\",\"boardName\":\"%s\"}}",
                UserManager.getInstance().isStudent() ? "41" : "11",
                UserManager.getInstance().isStudent() ? activity.getString(R.string.p_star_word) : activity.getString(R.string.p_material));
        PlugManager.getInstance().startApp(activity, url);
    }

    /**
     * 打开星空论坛
     * @param activity
     */
    public static void openStarSkyForum(Activity activity) {
        String url;
        // Students open the forum module with no board; others get the same board JSON as
        // buildForumBoardProductJson("11", …).
        if(UserManager.getInstance().isStudent()) {
            url = "{\"productTag\":\"rq\",\"productParams\":{\"module\":\"rq_forum\",\"title\":\"星空\"}}";
        } else {
            url = buildForumBoardProductJson("11", activity.getString(R.string.p_material));
        }
        PlugManager.getInstance().startApp(activity, url);
    }

    /**
     * 构建论坛版块
     * @param boardId
     * @param boardName
     * @return
     */
    public static String buildForumBoardProductJson(String boardId, String boardName) {
        // Board id and name are inserted as they are, without JSON escaping.
        return String.format("{\"productTag\":\"rq\",\"productParams\":{\"module\":\"rq_forum\",\"function\":\"board_list\",\"boardId\":\"%s\",\"boardName\":\"%s\"}}",
                boardId, boardName);
    }


    public static boolean isEmptySet(Set set) {
        return set == null || set.isEmpty();
    }

    public static boolean isEmptyCollection(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Null or non-numeric text gives 0 after printing the stack trace, so 0 cannot be told apart
     * from a parsed "0".
     */
    public static long parseLongSafe(String timeStr) {
        long val = 0;
        try {
            val = Long.parseLong(timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }

    /**
     * Null or non-numeric text gives defVal.
     */
    public static int parseIntSafe(String str, int defVal) {
        int val = defVal;
        try {
            val= Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }

    public static String formatFullAddress(DeliveryInfo deliveryInfo) {
        if(deliveryInfo == null) {
            return "";
        }

        // Province, city and district are each added with a trailing space only when non-empty;
        // trim removes the space before an empty address.
        StringBuilder stringBuilder = new StringBuilder();
        if(!TextUtils.isEmpty(deliveryInfo.getProvinceName())) {
            stringBuilder.append(deliveryInfo.getProvinceName()).append(" ");
        }

        if(!TextUtils.isEmpty(deliveryInfo.getCityName())) {
            stringBuilder.append(deliveryInfo.getCityName()).append(" ");
        }

        if(!TextUtils.isEmpty(deliveryInfo.getDistrictName())) {
            stringBuilder.append(deliveryInfo.getDistrictName()).append(" ");
        }

        // The street address is appended without a check, so a null address appears as the text
        // "null".
        stringBuilder.append(deliveryInfo.getAddress());

        return stringBuilder.toString().trim();
    }

    /**
     * 格式化地区信息
     * @param deliveryInfo
     * @return
     */
    public static String formatRegion(DeliveryInfo deliveryInfo) {
        if(deliveryInfo == null) {
            return "";
        }

        // Same parts as formatFullAddress without the street, so a delivery with no region gives
        // "".
        StringBuilder stringBuilder = new StringBuilder();
        if(!TextUtils.isEmpty(deliveryInfo.getProvinceName())) {
            stringBuilder.append(deliveryInfo.getProvinceName()).append(" ");
        }

        if(!TextUtils.isEmpty(deliveryInfo.getCityName())) {
            stringBuilder.append(deliveryInfo.getCityName()).append(" ");
        }

        if(!TextUtils.isEmpty(deliveryInfo.getDistrictName())) {
            stringBuilder.append(deliveryInfo.getDistrictName()).append(" ");
        }

        return stringBuilder.toString().trim();
    }

    /**
     * 格式化输出，首段三位，之后每四位以空格分割
     * @param str
     * @return
     */
    public static String formatWithSpaces(String str) {
        if(TextUtils.isEmpty(str)) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        int len = str.length();
        int step = 4;
        boolean isPrefix = true;
        // Example: "13812345678" gives "138 1234 5678" and "12345" gives "123 45". A space is
        // added only when characters remain, so there is no trailing space, and empty input gives
        // null.
        for(int i = 0; i < len; ) {
            if(isPrefix) {
                step = 3;
            } else {
                step = 4;
            }
            int positionEnd = i + step;
            positionEnd = Math.min(positionEnd, len);
            stringBuilder.append(str.substring(i, positionEnd));
            if(positionEnd < len) {
                stringBuilder.append(" ");
            }
            i += step;
            isPrefix = false;
        }

        return stringBuilder.toString();
    }

    /**
     * PagerSlidingTabStrip风格填充
     * @param pagerSlidingTabStrip
     */
    public static void styleTabStrip(PagerSlidingTabStrip pagerSlidingTabStrip) {
        pagerSlidingTabStrip.setTypeface(null, Typeface.NORMAL);
        pagerSlidingTabStrip.setTextColorResource(R.color.pocket_main_text_tab_normal_color);
        pagerSlidingTabStrip.setSelectedTextColorResource(R.color.subject_color);
        // Sizes come from the application context's dimension resources as pixel offsets, not from
        // the strip's own context.
        pagerSlidingTabStrip.setTextSize(PocketAppEnvironment.getInstance().getAppContext().getResources().getDimensionPixelOffset(R.dimen.px30));

        // Zero divider width and padding with transparent tab backgrounds leave only the text
        // colours to mark the selected tab.
        pagerSlidingTabStrip.setDividerWidth(0);
        pagerSlidingTabStrip.setDividerPadding(0);
        pagerSlidingTabStrip.setTabPaddingLeftRight(PocketAppEnvironment.getInstance().getAppContext().getResources().getDimensionPixelOffset(R.dimen.px43));

        pagerSlidingTabStrip.setTabBackground(android.R.color.transparent);
        pagerSlidingTabStrip.setSelectedTabBackground(android.R.color.transparent);
    }

    /**
     * 显示分享对话框
     *
     * @param context
     * @param title
     * @param content
     * @param url
     * @param img
     * @param callBack
     * @return
     */
    public static ShareChoiceDialog showShareDialog(Context context,
                                                     String title,
                                                     String content,
                                                     String url,
                                                     String img,
                                                     UmengShareHelpler.ShareCallBack callBack) {

        ShareParams shareParams = new ShareParams(context);
        shareParams.setContent(content);
        shareParams.setTitle(title);
        shareParams.setTargetUrl(url);
        // Without an image, the app logo is saved to a fixed path and shared from there,
        // overwriting the file on each such call.
        if(TextUtils.isEmpty(img)) {
            Bitmap icon = ViewUtils.getBitmap(context, R.drawable.icon_logo);
            BaseGlobalVariablesUtil.getELPTempPath();
            BitmapUtils.saveFile(
                    icon,
                    ShitsConstants.ADD_PIC_PATH);
            img = ShitsConstants.ADD_PIC_PATH;
        }
        shareParams.setImage(img);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        ShareChoiceDialog shareChoiceDialog = new ShareChoiceDialog((Activity) context);
        shareChoiceDialog.setShareContent(shareParams);
        shareChoiceDialog.setShareCallBack(callBack);
        shareChoiceDialog.show();
        return shareChoiceDialog;
    }

    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the resource id of the platform's internal status_bar_height dimension by
            // reflection; any failure along the way returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            // The resource id is then resolved to pixels in the caller's resources.
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * 判断是否设置代理
     * @param context
     * @return
     */
    public static boolean isProxyEnabled(Context context) {
        String proxyHost = "";
        int proxyPort = 0;
        boolean isProxySet = false;
        int sdkVersion = Build.VERSION.SDK_INT;
        // From Ice Cream Sandwich on, the system properties are read; a missing port becomes -1,
        // while a non-numeric port makes parseInt throw to the caller.
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyHost = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyHost = android.net.Proxy.getHost(context);
            proxyPort = android.net.Proxy.getPort(context);
        }
        // A proxy counts as set only with a non-empty host and a port other than -1.
        isProxySet = (!TextUtils.isEmpty(proxyHost)) && proxyPort != -1;

        return isProxySet;
    }

    /**
     * 打开在线客服
     * @param context
     */
    public static void openCustomerService(Context context) {
        // Does nothing on the ZhiKe channel or when eListenAndSpeaking is set.
        if(AppInfo.isZhiKeChannel() || BaseApplicationLike.eListenAndSpeaking) {
            return;
        }
        PocketConfigManager.ConfigInfo configInfo = PocketConfigManager.getInstance().getConfigInfo();
        // Without a loaded config or its zcParam, nothing opens.
        if(configInfo != null && configInfo.zcParam != null) {
            ZcConfig zcConfig = configInfo.zcParam;
            // The group id is preferred; the single service id is used only when the group id is
            // empty.
            String skillSetId = !TextUtils.isEmpty(zcConfig.getOnlineServiceGroupId())
                    ? zcConfig.getOnlineServiceGroupId()
                    : zcConfig.getOnlineServiceId();
            SobotApiHelper sobotApiHelper = new SobotApiHelper(context);
            sobotApiHelper.setInformation().setSkillSet(skillSetId, null).startSobotChat();
        }
    }

    /**
     * 追加连接中的参数
     * @param url
     * @param key
     * @param value
     * @return
     */
    public static String appendUrlParam(String url, String key, String value) {
        // Returns null if any argument is empty.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return null;
        }
        // "?" is added when StringUtils.getParamsMap finds no parameters, "&" otherwise. Example:
        // "a" gives "a?k=v" and "a?x=1" gives "a?x=1&k=v". Key and value are not encoded.
        Map<String, String> paramsMap = StringUtils.getParamsMap(url);
        if(paramsMap == null || paramsMap.size() == 0) {
            return String.format("%s?%s=%s", url, key, value);
        } else {
            return String.format("%s&%s=%s", url, key, value);
        }
    }

    /**
     * 打开购物车
     * @param context
     */
    public static void openCratOrder(Context context, String params) {
        CratConfig cratConfig = PocketConfigManager.getInstance().getCratConfig();
        // With the Crat config shown, the cart opens as a web page with params appended like
        // appendUrlParam; otherwise the native course order screen opens.
        if(cratConfig != null && cratConfig.isIsShow()) {
            String url = cratConfig.getUrl();
            if(!TextUtils.isEmpty(params)) {
                Map<String, String> paramsMap = StringUtils.getParamsMap(url);
                if(paramsMap == null || paramsMap.size() == 0) {
                    url = String.format("%s?%s", url, params);
                } else {
                    url = String.format("%s&%s", url, params);
                }
            }
            PocketWebDetailActivity.launch(context, url, null, "trolley_type");
        } else {
            SelectCourseOrderActivity.launch(context);
        }
    }

    /**
     * 获取用户头像
     * @return
     */
    public static String getUserAvatar() {
        String avatar = null;
        // Only students and parents have an avatar here; any other user, or missing user info,
        // gives null.
        if (UserManager.getInstance().isStudent()) {

            ChildInfo studentInfo = UserManager.getInstance().getStudentInfo();
            if (null != studentInfo && null != studentInfo.getUserInfo()) {
                avatar = studentInfo.getUserInfo().getAvatar();
            }

        } else if (UserManager.getInstance().isParent()) {

            ParentInfo parentInfo = UserManager.getInstance().getParentInfo();
            if (null != parentInfo && null != parentInfo.getUserInfo()) {
                avatar = parentInfo.getUserInfo().getAvatar();
            }
        }
        return avatar;
    }

    /** A lesson's rating is loaded once the lesson has begun, by the server's clock. */
    public static boolean shouldLoadAppraise(long beginTime, long endTime) {
        // Example: beginTime 1000 gives true from server time 1000 on.
        return ServerTimeUtils.getServerTime() >= beginTime;
    }

    /**
     * Shows a page of a paged course list ({"list":[...],"totalCount":n}): page 1 replaces the
     * courses, a later page adds to them; the empty view shows when there are none, the load-more
     * view while more are left. Returns the total count.
     */
    public static int showCoursePage(Activity activity, BaseListAdapter<SpecialCourseInfo> adapter, int page, String data,
                                     View emptyView, View loadMoreView) {
        int totalCount = 0;
        List<SpecialCourseInfo> courses = null;
        try {
            JSONObject json = new JSONObject(data);
            // If the JSON itself fails to parse, totalCount stays 0; if only the list fails, the
            // count already read is kept.
            totalCount = json.optInt("totalCount");
            // A missing "list" yields "" from optString, for which Gson returns null, so the page
            // adds no courses.
            courses = new Gson().fromJson(json.optString("list"), new TypeToken<List<SpecialCourseInfo>>() {}.getType());
        } catch (Exception e) {
            showParseErrorToast(activity);
        }
        List<SpecialCourseInfo> shown = new ArrayList<SpecialCourseInfo>();
        // shown is a new list holding earlier items only for pages above 1, so the adapter never
        // receives its own list back.
        if (page > 1 && adapter.getList() != null) {
            shown.addAll(adapter.getList());
        }
        if (courses != null) {
            shown.addAll(courses);
        }
        adapter.setList(shown);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        // Example: totalCount 25 with 20 shown after a non-empty page 2 shows load-more; an empty
        // page hides it even when fewer than totalCount are shown.
        loadMoreView.setVisibility(shown.size() < totalCount && !ListUtils2.isEmpty(courses) ? View.VISIBLE : View.GONE);
        return totalCount;
    }

    /**
     * Shows a loaded page of a paged list: page 1 replaces the items, a later page adds to them,
     * and the manager ends the load with the page's count.
     */
    public static <T> void setListData(Activity activity, List<T> list, BaseListAdapter<T> adapter,
                                       DropdownFreshViewManager listManager) {
        // Page 0 or 1 replaces the adapter's items; later pages are appended.
        if (listManager.getPage() <= 1) {
            adapter.setList(list);
        } else {
            adapter.addList(list);
        }
        adapter.notifyDataSetChanged();
        // list must be non-null because its size is read here; bindListData is the entry that
        // handles null.
        listManager.onLoadFinished(true, list.size());
    }

    /** As setListData; a list that could not be read (null) ends the load as failed. */
    public static <T> void bindListData(Context context, List<T> list, BaseListAdapter<T> adapter,
                                        DropdownFreshViewManager listManager) {
        if (list == null) {
            // A null list ends the load as failed with 0 items and leaves the adapter unchanged.
            listManager.onLoadFinished(false, 0);
        } else {
            setListData(null, list, adapter, listManager);
        }
    }

    public static <T> void showListData(Activity activity, List<T> list, BaseListAdapter<T> adapter,
                                        DropdownFreshViewManager listManager) {
        // Same as setListData, with nothing added.
        setListData(activity, list, adapter, listManager);
    }
}
