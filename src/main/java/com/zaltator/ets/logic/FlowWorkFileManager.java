/*
 * Finds an exam package folder under the app's user directory and parses its files through the
 * shared ExamFolderResParse instance. It also loads each section item's control file, attaches the
 * result to that item, and flattens the child items that form their own page into one ordered
 * list. Callers first get the folder with getExamBaseFile, then parse it with parseExam into a
 * PaperBean, and only then build page lists from that bean. Answer keys are read from a JSON file
 * into AnswerBean objects, and point text is read from a per-item text file.
 */
package com.zaltator.ets.logic;

import com.zaltator.ets.exception.PaperInCompleteException;
import com.zaltator.ets.model.PaperParseBean;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.ChildPaperBean;
import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.model.bean.ChildPaperJsonBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.PaperJsonBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.LogUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowWorkFileManager {
    /**
     * Set once in the private constructor; every parse call made through this field uses the same
     * parser.
     */
    private ExamFolderResParse mExamFolderResParse;
    private String mRootFolderFlowWorkFileName = "paper.res";
    private String mRootFolderPaperJsonFileName = "paper.Jason";

    private FlowWorkFileManager() {
        mExamFolderResParse = ExamFolderResParse.getInstance();
    }

    private static FlowWorkFileManager mFlowWorkFileManager;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static FlowWorkFileManager getInstance() {
        if (mFlowWorkFileManager == null) {
            synchronized (FlowWorkFileManager.class) {
                if (mFlowWorkFileManager == null) {
                    mFlowWorkFileManager = new FlowWorkFileManager();
                }
            }
        }
        return mFlowWorkFileManager;
    }

    /**
     * Never returns null: if the folder is missing, it only shows a short toast and still returns
     * the File, so callers must check exists() themselves.
     */
    public File getExamBaseFile(PaperParseBean paperParseBean) {
        File file = new File(SystemConstant.APP_BASE_USER_DIR, paperParseBean.getmPaperFolderName());
        if (!file.exists() || !file.isDirectory()) {
            UIUtils.showShortToast("资源文件不存在！");
        }
        return file;
    }

    /**
     * Expects the folder from getExamBaseFile and parses the paper.res file directly inside it.
     */
    public PaperBean parseExam(File paperRootHolder) {
        File rootFolderFlowWorkFile = new File(paperRootHolder, mRootFolderFlowWorkFileName);
        return mExamFolderResParse.paperFileParse(rootFolderFlowWorkFile);
    }

    public PaperJsonBean parsePaperJson(File file) {
        File paperJsonFile = new File(file, mRootFolderPaperJsonFileName);
        return mExamFolderResParse.paperJsonBeanParse(paperJsonFile);
    }

    public ChildPaperJsonBean getChildPaperJsonBean(File childJsonFile) {
        return mExamFolderResParse.parseChildPaperJsonFile(childJsonFile);
    }

    /**
     * Null paperBean gives an empty list, a corrupt item gives null, and otherwise the pages are
     * listed in section, item and child order. Items handled before a failure keep the child beans
     * already set on them.
     */
    public List<ChildPaperItemBean> getChildPaperItemBeanPagerList(PaperBean mPaperBean) {
        List<ChildPaperItemBean> childPaperItemBeanPagerList = null;
        if (mPaperBean != null) {
            childPaperItemBeanPagerList = new ArrayList<>();
            List<SectionBean> mSectionBeanList = mPaperBean.getmSectionBeanList();
            for (int i = 0; i < mSectionBeanList.size(); i++) {
                SectionBean sectionBean = mSectionBeanList.get(i);
                List<SectionItemBean> mSectionItemBean = sectionBean.getmSectionItemBean();
                for (int j = 0; j < mSectionItemBean.size(); j++) {
                    SectionItemBean sectionItemBean = mSectionItemBean.get(j);
                    String sectionItemId = sectionItemBean.getmOperId();
                    // Control files sit in a folder named after the item's oper id, e.g. id "A1"
                    // resolves to <paperDir>/A1/A1.ctrl.
                    File file = new File(mPaperBean.getmPaperFileDir(), sectionItemId + File.separator + sectionItemId + ".ctrl");
                    ChildPaperBean childPaperBean = ExamFolderResParse.getInstance().paperChildFileParse(file);
                    if (childPaperBean == null) {
                        UIUtils.showShortToast("试题包已损坏,请重新下载");
                        // The whole paper folder is deleted before returning null, so one
                        // unreadable item forces the package to be downloaded again.
                        FileUtils.deleteFile(mPaperBean.getmPaperFileDir());
                        return null;
                    }
                    sectionItemBean.setmChildPaperBean(childPaperBean);
                    List<ChildPaperItemBean> tempList = childPaperBean.getmFlowWorkBeanList();

                    // Passes i and j so each child item records which section and which section
                    // item it came from.
                    filterPagerList(tempList, childPaperItemBeanPagerList, i, j, sectionItemId);
                }
            }
        }else{
            childPaperItemBeanPagerList = new ArrayList<>(0);
        }
        return childPaperItemBeanPagerList;
    }

    /**
     * Single-section variant: a null paper, an empty section list or an index outside 0..size-1
     * returns an empty list. Null is returned only when a control file fails to parse, and the
     * folder is deleted as above.
     */
    public List<ChildPaperItemBean> getChildPaperItemBeanPagerList(PaperBean paperBean, int sectionIndex) {
        List<ChildPaperItemBean> childPaperItemBeanPagerList = new ArrayList<>();
        if (paperBean == null || paperBean.getmSectionBeanList() == null || paperBean.getmSectionBeanList().size() <= 0
                || sectionIndex < 0 || sectionIndex >= paperBean.getmSectionBeanList().size()) {
            return childPaperItemBeanPagerList;
        }
        SectionBean sectionBean = paperBean.getmSectionBeanList().get(sectionIndex);
        List<SectionItemBean> mSectionItemBeanList = sectionBean.getmSectionItemBean();
        for (int j = 0; j < mSectionItemBeanList.size(); j++) {
            SectionItemBean sectionItemBean = mSectionItemBeanList.get(j);
            String sectionItemId = sectionItemBean.getmOperId();
            File file = new File(paperBean.getmPaperFileDir(), sectionItemId + File.separator + sectionItemId + ".ctrl");
            ChildPaperBean childPaperBean = ExamFolderResParse.getInstance().paperChildFileParse(file);
            if (childPaperBean == null) {
                UIUtils.showShortToast("试题包已损坏,请重新下载");
                FileUtils.deleteFile(paperBean.getmPaperFileDir());
                return null;
            }
            sectionItemBean.setmChildPaperBean(childPaperBean);
            List<ChildPaperItemBean> tempList = childPaperBean.getmFlowWorkBeanList();

            filterPagerList(tempList, childPaperItemBeanPagerList, sectionIndex, j, sectionItemId);
        }
        return childPaperItemBeanPagerList;
    }

    // Tags every item with its position and collects the ones that form their own page.
    private void filterPagerList(List<ChildPaperItemBean> tempList, List<ChildPaperItemBean> childPaperItemBeanPagerList, int sectionIndex, int sectionItemIndex, String sectionItemId) {
        // i is the child's position in its item's flow list and is stored even when the child is
        // not a page; the shared output list only grows.
        for (int i = 0; i < tempList.size(); i++) {
            ChildPaperItemBean childPaperItemBean = tempList.get(i);
            childPaperItemBean.setmSectionItemId(sectionItemId);
            childPaperItemBean.setmSectionIndex(sectionIndex);
            childPaperItemBean.setmSectionItemIndex(sectionItemIndex);
            childPaperItemBean.setmChildPaperIndex(i);
            String type = childPaperItemBean.getmType();
            String fileParams = childPaperItemBean.getmFileParams();
            if (SchemaUtils.isPager(type, fileParams)) {
                childPaperItemBeanPagerList.add(childPaperItemBean);
            }
        }
    }

    /**
     * Expects JSON shaped as {"answerlist":[{"xth":..,"answer":..,"fs":..},...]}. A missing file
     * or a JSONException is reported to the log collector and rethrown as
     * PaperInCompleteException, so callers get either a full list or an exception.
     */
    public List<AnswerBean> getChooseCorrectAnswer(File answerFile) throws PaperInCompleteException {
        if (!answerFile.exists()) {
            LogCollectorReportRequest.init().setType("NOT_EXISTS_ANSWER_FILE").sendReport();
            throw new PaperInCompleteException();
        }
        String jsonStr = FileUtils.file2Str(answerFile);
        // The text is normalised with jsonFormat before JSONObject parses it.
        jsonStr = StringUtils.jsonFormat(jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jArr = (JSONArray) jsonObject.get("answerlist");
            int len = jArr.length();
            // Presized to the array length, since each array entry adds exactly one AnswerBean.
            List<AnswerBean> answerBeanList = new ArrayList<AnswerBean>(len);
            for (int i = 0; i < len; i++) {
                JSONObject jObj = (JSONObject) jArr.get(i);
                AnswerBean answerBean = parswChooseAnswer(jObj);
                answerBeanList.add(answerBean);
            }
            return answerBeanList;
        } catch (JSONException e) {
            LogCollectorReportRequest.init().setType("ANSWER_FILE_JSON_ERROR:" + answerFile.getAbsolutePath()).sendReport();
            LogUtils.e("getChooseCorrectAnswer", "answerFile[" + jsonStr + "]", e);
            throw new PaperInCompleteException();
        }
    }

    /**
     * Maps xth to the id, answer to both the correct and the exam answer, and fs to a float score;
     * e.g. {"xth":"1","answer":"B","fs":2} gives id "1", answer "B", score 2.0f. Any missing key
     * throws JSONException, which the caller turns into PaperInCompleteException.
     */
    private AnswerBean parswChooseAnswer(JSONObject jObj) throws JSONException {
        String id = jObj.getString("xth");
        String answer = jObj.getString("answer");
        float score = (float) jObj.getDouble("fs");
        AnswerBean answerBean = new AnswerBean(id, answer, score);
        answerBean.setmExamAnswer(answer);
        return answerBean;
    }

    /**
     * Uses the same per-item folder layout as the control files, e.g. oper id "A1" reads
     * <paperDir>/A1/A1.txt.
     */
    public String getPointText(SectionItemBean sectionItemBean, File paperDirFile) {
        String textFileName = sectionItemBean.getmOperId() + File.separator + sectionItemBean.getmOperId() + ".txt";
        File pointTextFile = new File(paperDirFile, textFileName);
        return FileUtils.file2Str(pointTextFile);
    }
}
