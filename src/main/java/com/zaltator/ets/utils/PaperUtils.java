package com.zaltator.ets.utils;

import android.text.TextUtils;
import android.util.Xml;

import com.zaltator.ets.logic.ScoreTextManager;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.BookSyncPracticeContentBean;
import com.zaltator.ets.model.bean.ChildPaperBean;
import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.model.bean.ChildPaperJsonBean;
import com.zaltator.ets.model.bean.DialoguePaperBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.PaperJsonBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;
import com.zaltator.ets.model.bean.SyncPracticeContentBean;
import com.zaltator.ets.model.mock.PaperStructBean;
import com.zaltator.ets.model.mock.StructContentBean;
import com.zaltator.ets.model.mock.TemplateCtrlBean;
import com.zaltator.ets.model.mock.TemplateInfoBean;
import com.zaltator.ets.model.mock.TemplateResBean;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.request.resource.SetMockStructBean;
import com.zaltator.ets.request.resource.SetMockStructItemBean;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * @Description 试卷解析工具类
 */
public class PaperUtils {
    /**
     * Tag passed to FileLogUtils for every trace line written by this class.
     */
    private static final String LOG_TAG = "PaperUtils";
    /**
     * Encoding handed to XmlPullParser.setInput when paper.res is read.
     */
    private static final String XML_EN_CODE = "UTF-8";

    /**
     * One pull parser shared by all calls to paperFileParse; each parse resets it through setInput
     * rather than creating a new one.
     */
    private XmlPullParser mXmlPullParser;
    /**
     * Lazily created sole instance returned by getInstance.
     */
    private static PaperUtils instance;

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static PaperUtils getInstance() {
        if (instance == null) {
            synchronized (PaperUtils.class) {
                if (instance == null) {
                    instance = new PaperUtils();
                }
            }
        }

        return instance;
    }

    /**
     * Private so that instances only come from getInstance; the parser is created up front, and
     * paperFileParse recreates it only if the field is found null.
     */
    private PaperUtils() {
        mXmlPullParser = Xml.newPullParser();
    }

    /**
     * 读取模板控制json文件
     *
     * @param baseFilePath 模板文件夹
     * @return 模板控制bean列表
     */
    private List<TemplateCtrlBean> readTemplateCtrlJsonFile(String baseFilePath) {
        // Reads ctrl.json from the given folder, normalises the raw text with jsonArrayFormat, and
        // parses it as a list; the TypeToken subclass keeps the generic List<TemplateCtrlBean>
        // type that erasure would otherwise lose. checkNewStructData treats a null or empty result
        // as a broken template.
        File file = new File(baseFilePath, "ctrl.json");
        String jsonSrc = FileUtils.file2Str(file);
        jsonSrc = StringUtils.jsonArrayFormat(jsonSrc);
        Type type = new TypeToken<List<TemplateCtrlBean>>() {
        }.getType();

        return JsonUtils.fromListJson(jsonSrc, type);
    }

    /**
     * 读取文件信息json文件
     *
     * @param baseFilePath 模板文件夹
     * @return 模板信息bean列表
     */
    private List<TemplateInfoBean> readInfoJsonFile(String baseFilePath) {
        // Same pattern for info.json; it is called once for the template folder and once for every
        // content folder, and each call must yield a non-empty list for the paper to load.
        File file = new File(baseFilePath, "info.json");
        String jsonSrc = FileUtils.file2Str(file);
        jsonSrc = StringUtils.jsonArrayFormat(jsonSrc);
        Type type = new TypeToken<List<TemplateInfoBean>>() {
        }.getType();

        return JsonUtils.fromListJson(jsonSrc, type);
    }

    /**
     * 读取模板结构json文件
     *
     * @param baseFilePath 模板文件夹
     * @return 模板结构bean
     */
    private TemplateResBean readTemplateResJsonFile(String baseFilePath) {
        // Unlike the two list readers, res.json is normalised with jsonFormat and parsed as a
        // single object, the exam type, exam and question tree that getNewPaperBean walks.
        File file = new File(baseFilePath, "res.json");
        String jsonSrc = FileUtils.file2Str(file);
        jsonSrc = StringUtils.jsonFormat(jsonSrc);

        return JsonUtils.fromJson(jsonSrc, TemplateResBean.class);
    }

    /**
     * 读取模板内容json文件
     *
     * @param baseFilePath 模板文件夹
     * @return 模板内容bean字符串
     */
    public String readConntentJsonStr(String baseFilePath) {
        // Returns only the normalised text of content.json without parsing it, so a caller can
        // parse it into its own type; readContentJsonFile is the variant that parses it into
        // StructContentBean.
        File file = new File(baseFilePath, "content.json");
        String jsonSrc = FileUtils.file2Str(file);
        jsonSrc = StringUtils.jsonFormat(jsonSrc);

        return jsonSrc;
    }

    /**
     * 读取模板内容json文件
     *
     * @param baseFilePath 模板文件夹
     * @return 模板内容bean
     */
    private StructContentBean readContentJsonFile(String baseFilePath) {
        // Parses the same normalised content.json text into a StructContentBean.
        String jsonSrc = readConntentJsonStr(baseFilePath);

        return JsonUtils.fromJson(jsonSrc, StructContentBean.class);
    }

    /**
     * 得到试卷Bean
     *
     * @param setMockBean 应试对象
     * @param bean     作业bean
     * @param type        练习类型
     * @return 试卷Bean
     */
    public PaperBean getLocalPaperBean(SetMockBean setMockBean,
                                       HomeworkListItemRes bean, String type) {

        // Stays null when both sources are null or when no branch below assigns it, and callers
        // receive that null directly.
        PaperBean paperBean = null;
        FileLogUtils.i(LOG_TAG, "getPaperBean start");
        if (null == setMockBean && null == bean) {
            FileLogUtils.i(LOG_TAG, "getPaperBean start bean == null");
            return paperBean;
        }

        // When both beans are supplied the homework bean wins, so every identifier below comes
        // from it and setMockBean is ignored.
        boolean isWork = bean != null;
        String paperId = isWork ? bean.getmPaperId()
                : setMockBean.getId();
        String homeworkId = isWork ? bean.getId() : "";
        // Concatenating with "" turns the mock's resource id into text so both branches yield a
        // String.
        String resId = isWork ? bean.getResource_id()
                : "" + setMockBean.getResId();
        String engineArea = isWork ? bean.getEngine_area()
                : setMockBean.getEngineArea();
        String paperFileName = isWork ? bean
                .getFileName() : setMockBean.getFileName();

        // A new-structure source that fails isValidStruct leaves paperBean null; it does not fall
        // back to the old paper.res layout.
        if (!isWork) {
            if (setMockBean.isNewStruct()) {
                if (setMockBean.isValidStruct()) {
                    paperBean = getNewPaperBean(isWork, paperId, homeworkId, resId, setMockBean.getStruct());
                }
            } else {
                paperBean = getOldPaperBean(isWork, paperId, homeworkId, resId,
                        engineArea, paperFileName, type);
            }
        } else {
            if (bean.isNewStruct()) {
                if (bean.isValidStruct()) {
                    paperBean = getNewPaperBean(isWork, paperId, homeworkId, resId, bean.getStruct());
                }
            } else {
                paperBean = getOldPaperBean(isWork, paperId, homeworkId, resId, engineArea, paperFileName, type);
            }
        }

        // Logs only whether a paper was produced, not why it was missing.
        FileLogUtils.i(LOG_TAG, "getPaperBean end " + getEmptyStr(paperBean));
        return paperBean;
    }

    /**
     * 得到文件结构试卷Bean
     */
    private PaperBean getNewPaperBean(boolean isWork, String paperId, String homeworkId, String resId, SetMockStructBean structBean) {
        // Builds a paper from one template package plus several content packages, returning the
        // cached copy when one exists.
        FileLogUtils.i(LOG_TAG, "getPaperBean new start [ isWork = " + isWork
                + " , paperId = " + paperId + " , homeworkId = " + homeworkId
                + " , resId = " + resId + "]");

        //读缓存文件
        PaperBean paperBean = getPaperCacheData(isWork, true, paperId, resId,
                homeworkId, "", structBean);
        if (null != paperBean) {
            return paperBean;
        }

        //得到试卷数据
        PaperStructBean paperStructBean = checkNewStructData(structBean);
        if (null == paperStructBean) {
            FileLogUtils.i(LOG_TAG, "getPaperBean new structBean == null");
            return null;
        }

        FileLogUtils.i(LOG_TAG, "getPaperBean new end checkNewStructData ");
        paperBean = new PaperBean();
        paperBean.setNewStruct(true);
        paperBean.setmId(paperId);
        // The package file names are kept on the paper so deletePaperFileDir can later remove
        // exactly these folders.
        paperBean.setFileNameData(paperStructBean.getFileNameData());

        // The list is attached to the paper before it is filled, so the loops below fill the
        // paper's own list in place.
        List<SectionBean> sectionListData = new ArrayList<>();
        paperBean.setmSectionBeanList(sectionListData);
        List<TemplateResBean.ExamTypeListBean> examTypeListBeans = paperStructBean
                .getTemplateResBean().getExamTypeList();


        // Each exam type in res.json becomes one SectionBean, in file order.
        for (TemplateResBean.ExamTypeListBean examTypeListBean : examTypeListBeans) {

            //1个examTypeListBean代表1个sectionBean
            SectionBean sectionBean = new SectionBean();
            sectionBean.setNewStruct(true);
            sectionBean.setmCaption(examTypeListBean.getExamTypeName());
            // Category starts empty and is taken from the first item below that reports one.
            sectionBean.setmCategory("");
            sectionBean.setmPaperId(paperId);
            List<SectionItemBean> sectionItemListData = new ArrayList<>();
            sectionBean.setmSectionItemBean(sectionItemListData);
            sectionListData.add(sectionBean);
            List<TemplateResBean.ExamListBean> examListBeans = examTypeListBean
                    .getExamList();

            for (TemplateResBean.ExamListBean examListBean : examListBeans) {
                // Reset per exam, so only the first question of each exam is a candidate for the
                // section's main item.
                boolean isFirst = true;

                // examId is the lookup key into the content maps, whose keys checkNewStructData
                // builds as "{{" + codeId + "}}"; with codeId A1 the key is {{A1}}, so res.json
                // must use that braced form for the exam to resolve.
                String examId = examListBean.getExamId();
                String examFileName = paperStructBean.getContentFileNameMap()
                        .get(examId);
                String examRealId = paperStructBean.getContentRealMap().get(
                        examId);

                // One exam without a matching content package aborts the entire paper with null,
                // not just this section.
                if (strEmpty(examFileName) || strEmpty(examRealId)) {
                    FileLogUtils.i(LOG_TAG, "getPaperBean new key == null"
                            + " examId = " + examId + " , examFileName = "
                            + examFileName + " , examRealId = " + examRealId);
                    return null;
                }

                // Set once per exam, so when a section holds several exams the file name of the
                // last one is what the section keeps.
                sectionBean.setFileName(examFileName);

                //1个examListBean代表1个sectionitemBean的开始
                List<TemplateResBean.QuestionListBean> questionListBeans = examListBean
                        .getQuestionList();

                for (TemplateResBean.QuestionListBean questionListBean : questionListBeans) {
                    // The main item is requested only while the section list is still empty, so at
                    // most one main item is added per section, and only from the first question of
                    // the first exam; later exams find the list non-empty.
                    if (isFirst && sectionItemListData.size() == 0) {
                        // 获取主题目
                        SectionItemBean mianSectionItemBean = paperStructBean
                                .getSectionItemBean(true, questionListBean,
                                        examId, examRealId, examFileName);
                        if (null != mianSectionItemBean) {
                            mianSectionItemBean.setNewStruct(true);
                            mianSectionItemBean.setPaperId(paperId);
                            sectionBean.setmCategory(mianSectionItemBean
                                    .getCategory());
                            sectionItemListData.add(mianSectionItemBean);
                        }
                    }
                    // Every question, including the first, also produces a sub item, so a section
                    // with two exams of three questions each ends up with one main item and six
                    // sub items.
                    isFirst = false;
                    // 获取子题目
                    SectionItemBean sectionItemBean = paperStructBean
                            .getSectionItemBean(false, questionListBean,
                                    examId, examRealId, examFileName);
                    sectionItemBean.setPaperId(paperId);
                    sectionItemBean.setNewStruct(true);

                    // Falls back to a sub item's category when the main item was missing or gave
                    // none.
                    if (StringUtils.strEmpty(sectionBean.getmCategory())) {
                        sectionBean.setmCategory(sectionItemBean
                                .getCategory());
                    }

                    sectionItemListData.add(sectionItemBean);
                }

            }

        }

        // Position indexes are stamped only after every section is complete, since they depend on
        // final list positions.
        initChildPaperBean(paperBean);
        FileLogUtils.i(LOG_TAG, "getPaperBean new end paperBean != null");

        return paperBean;
    }

    /**
     * 解析试卷文件
     *
     * @param structBean 试卷结构Bean
     * @return PaperStructBean 试卷文件Bean
     */
    private PaperStructBean checkNewStructData(
            SetMockStructBean structBean) {

        // The template package supplies the structure files; each content package supplies its own
        // info.json and maps a code id to a real id and folder.
        SetMockStructItemBean templateBean = structBean.getTemplate(); //模板
        List<SetMockStructItemBean> contentBeanList = structBean.getContents();

        TemplateResBean templateResBean;
        List<TemplateCtrlBean> templateCtrlData;
        List<TemplateInfoBean> templateInfoData;
        Map<String, List<TemplateInfoBean>> contentInfoMap;
        Map<String, String> contentRealMap;
        Map<String, String> contentFileNameMap;
        // Names are collected template first and then contents in their given order, matching the
        // order getPaperCacheData uses for the cache key.
        List<String> fileNameData = new ArrayList<>();

        // Folder paths below are formed by plain string concatenation, appending the package name
        // directly to this base path with no separator added.
        String baseDirPath = FileConstantUtils.getCacheUnZipDir();
        String templateFileName = templateBean.getFileName();
        fileNameData.add(templateFileName);

        for (SetMockStructItemBean contentBean : contentBeanList) {
            String fileName = contentBean.getFileName();
            fileNameData.add(fileName);
        }


        String tempaletPath = baseDirPath + templateFileName;

        // 读取res.json文件
        templateResBean = readTemplateResJsonFile(tempaletPath);
        // res.json must parse and contain at least one exam type.
        if (null == templateResBean
                || templateResBean.getExamTypeList().size() == 0) {
            FileLogUtils.i(LOG_TAG, "resBean == null");
            return null;
        }

        // Every exam type must hold at least one exam and every exam at least one question; the
        // first empty level found rejects the whole template.
        for (TemplateResBean.ExamTypeListBean examTypeListBean : templateResBean.getExamTypeList()) {

            List<TemplateResBean.ExamListBean> examList = examTypeListBean.getExamList();

            if (examList.size() == 0){
                FileLogUtils.i(LOG_TAG, "examList.size() == 0");
                return null;
            }

            for (TemplateResBean.ExamListBean examListBean : examList) {
                List<TemplateResBean.QuestionListBean> questionList = examListBean.getQuestionList();

                if (questionList.size() == 0){
                    FileLogUtils.i(LOG_TAG, "questionList.size() == 0");
                    return null;
                }
            }
        }

        // 读取ctrl.json文件
        templateCtrlData = readTemplateCtrlJsonFile(tempaletPath);
        if (null == templateCtrlData
                || templateCtrlData.size() == 0) {
            FileLogUtils.i(LOG_TAG, "templateCtrlData == null");
            return null;
        }

        // 读取info.json文件
        templateInfoData = readInfoJsonFile(tempaletPath);
        if (null == templateInfoData
                || templateInfoData.size() == 0) {
            FileLogUtils.i(LOG_TAG, "templateInfoData == null");
            return null;
        }

        // All three maps are sized to the number of content packages and share the same braced
        // key.
        contentInfoMap = new HashMap<>(
                structBean.getContents().size());
        contentRealMap = new HashMap<>(
                structBean.getContents().size());
        contentFileNameMap = new HashMap<>(
                structBean.getContents().size());

        // Every content package needs a non-empty info.json of its own; one failure discards the
        // whole paper.
        for (SetMockStructItemBean contentBean : contentBeanList) {
            String contentFileName = contentBean.getFileName();
            List<TemplateInfoBean> contentInfoData = readInfoJsonFile(baseDirPath
                    + contentFileName);
            if (null == contentInfoData
                    || contentInfoData.size() == 0) {
                FileLogUtils.i(LOG_TAG, "contentInfoData == null contentFileName = " + contentFileName);
                return null;
            }

            // Braced key matches the exam ids in res.json; two contents with the same code id
            // leave only the later one in all three maps.
            String codeid = "{{" + contentBean.getCodeId() + "}}";
            contentInfoMap.put(codeid, contentInfoData);
            contentRealMap.put(codeid, contentBean.getRealId());
            contentFileNameMap.put(codeid, contentFileName);
        }

        // Bundles everything getNewPaperBean needs to build items through
        // PaperStructBean.getSectionItemBean.
        PaperStructBean paperStructBean = new PaperStructBean();
        paperStructBean.setTemplateResBean(templateResBean);
        paperStructBean.setTemplateCtrlData(templateCtrlData);
        paperStructBean.setTemplateInfoData(templateInfoData);
        paperStructBean.setContentInfoMap(contentInfoMap);
        paperStructBean.setContentRealMap(contentRealMap);
        paperStructBean.setContentFileNameMap(contentFileNameMap);
        paperStructBean.setTemplateFileName(templateFileName);
        paperStructBean.setFileNameData(fileNameData);

        return paperStructBean;
    }

    /**
     * 试卷老版本结构Bean
     */
    private PaperBean getOldPaperBean(boolean isWork, String paperId, String homeworkId, String resId,
                                      String engineArea, String paperFileName, String type) {
        // Builds a paper from a single unzipped folder holding paper.res and one subfolder per
        // item.
        FileLogUtils.i(LOG_TAG, "getPaperBean old start [ isWork = " + isWork
                + " , paperId = " + paperId + " , homeworkId = " + homeworkId
                + " , resId = " + resId + " , engineArea = " + engineArea + "]");

        //读缓存文件
        PaperBean paperBean = getPaperCacheData(isWork, false, paperId, resId, homeworkId, paperFileName, null);
        if (null != paperBean) {
            return paperBean;
        }

        paperBean = null;
        // This layout reads from EtsUtils.getUnZipDirPath, not the cache folder used by the
        // template layout.
        String baseDirPath = EtsUtils.getUnZipDirPath();
        File baseFile = new File(baseDirPath, paperFileName);
        // True for phonogram-study and sync-practice types; it fixes every item's maximum score at
        // 100 and enables binding of paper.Jason text onto items.
        boolean isSyncPype = StringUtils.isPhonogramStudy(type) || StringUtils.isSyncPractice(type);

        // A missing folder only shows a toast; paperBean stays null, initChildPaperBean returns at
        // once and null is returned.
        if (baseFile.exists() && baseFile.isDirectory()) {
            //1.解析paper
            File paperFile = new File(baseFile, "paper.res");

            // paper.res supplies the section and item skeleton; everything else is attached per
            // item below.
            paperBean = paperFileParse(paperFile);
            if (null == paperBean) {

                // A folder whose paper.res cannot be parsed is deleted, so the next load has to
                // download and unzip it again.
                FileUtils.deleteFile(baseFile);
                UIUtils.showShortToast("\u8bd5\u9898\u5305\u5df2\u635f\u574f,\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
                FileLogUtils.i(LOG_TAG, "getPaperBean old end " + getEmptyStr(paperBean));
                return null;
            }

            paperBean.setNewStruct(false);
            paperBean.setmId(paperId);
            paperBean.setFileNameData(paperFileName);
            // Empty sections are dropped before the loop, so section indexes stamped later count
            // only the remaining ones.
            paperBean.clearEmptySection();

            List<SectionBean> sectionBeans = paperBean.getmSectionBeanList();

            //遍历每个session
            for (SectionBean sectionBean : sectionBeans) {
                sectionBean.setNewStruct(false);
                sectionBean.setmPaperId(paperId);
                sectionBean.setFileName(paperFileName);
                List<SectionItemBean> sectionItemBeans = sectionBean.getmSectionItemBean();

                //遍历当前session下的section_item,并读取section_item的文件
                for (SectionItemBean sectionItemBean : sectionItemBeans) {
                    if (isSyncPype) {
                        sectionItemBean.setmMaxScore(100);
                    }
                    sectionItemBean.setPaperId(paperId);
                    boolean isMainItem = sectionItemBean.isMainItem();
                    // Whether the mock engine is used depends on the type and the section
                    // category; the region is the engine area when it is, otherwise "0", while the
                    // engine area itself is always stored.
                    boolean isUserEngine = StringUtils.isUseMockEngine(type, sectionBean.getmCategory());
                    sectionItemBean.setPracticeType(isUserEngine);
                    sectionItemBean.setRegion(isUserEngine ? engineArea : "0");
                    sectionItemBean.setEngineArea(engineArea);
                    sectionItemBean.setNewStruct(false);
                    sectionItemBean.setCategory(sectionBean.getmCategory());
                    // Each item's files live in a subfolder named after its operation id: operId
                    // q01 gives q01/q01.ctrl, q01/q01.json and q01/q01.txt.
                    String operId = sectionItemBean.getmOperId();
                    String ctrl = operId + File.separator + operId + ".ctrl";
                    File ctrlFile = new File(baseFile, ctrl);
                    // A missing or unparseable ctrl file yields null, so the item keeps no child
                    // paper and initChildPaperBean will stop stamping at this item.
                    ChildPaperBean childPaperBean = paperChildFileParse(ctrlFile);
                    if (childPaperBean != null) {
                        for (ChildPaperItemBean childPaperItemBean : childPaperBean.getmFlowWorkBeanList()) {
                            childPaperItemBean.setNewStruct(false);
                            childPaperItemBean.setBaseDirName(paperFileName);
                            childPaperItemBean.setCategory(sectionBean.getmCategory());
                            // Child items inherit the section category and whether their parent is
                            // the main item, which the flow logic reads from the child alone.
                            childPaperItemBean.setMainItem(isMainItem);
                        }

                    }
                    sectionItemBean.setmChildPaperBean(childPaperBean);

                    String content = operId + File.separator + operId + ".json";
                    File contentFile = new File(baseFile, content);
                    ChildPaperJsonBean childPaperJsonBean = parseChildPaperJsonFile(contentFile);
                    sectionItemBean.setmChildPaperJsonBean(childPaperJsonBean);
                    // The .txt file either supplies standard answers or, when it is not
                    // answer-list JSON, is kept as plain point text.
                    readSectionItemText(sectionItemBean, new File(baseFile, operId + File.separator + operId + ".txt"));
                }

            }

            //读取json解析数据到每个session
            if (isSyncPype) {
                // Only sync-type papers read paper.Jason, whose question texts are matched onto
                // items by position.
                PaperJsonBean paperJsonBean = getPaperJsonBean(baseFile.getAbsolutePath());
                readPaperJsonToSection(paperJsonBean, paperBean);
            }

        } else {
            UIUtils.showShortToast("\u8d44\u6e90\u6587\u4ef6\u4e0d\u5b58\u5728\uff01");
        }

        initChildPaperBean(paperBean);
        FileLogUtils.i(LOG_TAG, "getPaperBean old end " + getEmptyStr(paperBean));

        return paperBean;
    }

    /**
     * Rebuilds the same ordered file-name list used when the paper was parsed, so the cache lookup
     * matches; structBean must be non-null when isNewStruct is true.
     */
    private PaperBean getPaperCacheData(boolean isWork, boolean isNewStruct,
                                        String paperId, String resId, String homeworkId,
                                        String paperFileName, SetMockStructBean structBean) {
        FileLogUtils.i(LOG_TAG, "getPaperBean cache start");
        List<String> fileNameData = new ArrayList<>();
        if (isNewStruct) {
            fileNameData.add(structBean.getTemplate().getFileName());

            for (SetMockStructItemBean contentBean : structBean
                    .getContents()) {
                fileNameData.add(contentBean.getFileName());
            }
        } else {
            fileNameData.add(paperFileName);
        }

        PaperBean paperBean = EtsUtils.getPaperCacheData(isWork, paperId,
                resId, homeworkId, fileNameData);
        FileLogUtils.i(LOG_TAG, "getPaperBean cache end "
                + getEmptyStr(paperBean));

        return paperBean;
    }

    /**
     * 读取Item文本数据
     *
     * @param sectionItemBean 题目bean
     * @param txtFile         文本文件
     */
    private void readSectionItemText(SectionItemBean sectionItemBean, File txtFile) {
        // A missing .txt file leaves the item untouched, with neither point text nor correct
        // answers.
        if (txtFile.exists()) {
            List<AnswerBean> answerBeanList;

            String txtStr = FileUtils.file2Str(txtFile);
            try {
                // The text is expected to be an object with an "answerlist" array whose entries
                // carry xth, answer and fs; any missing key or wrong type throws and sends control
                // to the catch.
                String jsonStr = StringUtils.jsonFormat(txtStr);
                JSONObject jsonObject = new JSONObject(jsonStr);

                JSONArray answerList = (JSONArray) jsonObject.get("answerlist");
                int len = answerList.length();
                answerBeanList = new ArrayList<>(len);
                for (int k = 0; k < len; k++) {
                    JSONObject answerJson = (JSONObject) answerList.get(k);
                    String xth = answerJson.getString("xth");
                    String answer = answerJson.getString("answer");
                    // fs is read as a double and narrowed to float for the answer's score.
                    float score = (float) answerJson.getDouble("fs");
                    // The question number and score go through the constructor, and the expected
                    // answer is stored separately as the exam answer.
                    AnswerBean answerBean = new AnswerBean(xth, "", score);
                    answerBean.setmExamAnswer(answer);
                    answerBeanList.add(answerBean);

                }
            } catch (Exception e) {
                // A parse failure is not an error here; it just means the file is plain text.
                answerBeanList = null;
            }

            // Both failure and an empty list store the raw file text as point text; for example
            // {"answerlist":[]} becomes the item's point text verbatim.
            if (answerBeanList == null || answerBeanList.size() <= 0) {
                sectionItemBean.setPointTxt(txtStr);
            } else {
                sectionItemBean.setmCorrectAnswer(answerBeanList);
            }

        }
    }

    /**
     * 将Paper.json中的内容绑定到Paper/section/item上
     *
     * @param paperJsonBean 试卷json数据
     * @param paperBean     试卷bean
     */
    private void readPaperJsonToSection(PaperJsonBean paperJsonBean, PaperBean paperBean) {
        // Nothing is bound when either side has no entries.
        if (paperJsonBean == null || paperJsonBean.getTxlist().size() == 0) {
            return;
        }

        if (paperBean == null || paperBean.getmSectionBeanList().size() == 0) {
            return;
        }

        // The i-th tx entry is paired with the i-th section purely by position; extra entries on
        // either side are ignored.
        for (int i = 0; i < paperBean.getmSectionBeanList().size(); i++) {
            SectionBean sectionBean = paperBean.getmSectionBeanList().get(i);
            if (i >= paperJsonBean.getTxlist().size()) {
                break;
            }

            PaperJsonBean.TxBean txBean = paperJsonBean.getTxlist().get(i);
            List<PaperJsonBean.StBean> stBeanList = txBean.getStlist();

            // index counts only sub items, because main items are skipped: items [main, a, b] with
            // stlist [s0, s1] give a ← s0 and b ← s1.
            int index = 0;
            for (int j = 0; j < sectionBean.getmSectionItemBean().size(); j++) {
                SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(j);
                if (sectionItemBean.isMainItem() == true) {
                    continue;
                }

                if (index >= stBeanList.size()) {
                    break;
                }

                String content = stBeanList.get(index).getValue();
                // After CSS tags are stripped, parenthesised runs of commas are removed, so
                // "Hello(,,)" becomes "Hello"; "( )" with a space does not match.
                content = StringUtils.removeCssTag(content);

                if (!StringUtils.strEmpty(content)) {
                    content = content.replaceAll("\\(,*\\)", "").trim();
                }

                // Set even when the content ends up empty, overwriting any earlier text.
                sectionItemBean.setContentJsonStr(content);

                index++;
            }
        }
    }

    /**
     * 为每道题的子题设置其在试卷中的位置索引，遇到缺少子题数据的题目则停止
     */
    private void initChildPaperBean(PaperBean paperBean) {

        // A null paper, from a failed parse, is ignored so callers can pass the result straight
        // through.
        if (paperBean == null) {
            return;
        }

        for (int i = 0; i < paperBean.getmSectionBeanList().size(); i++) {
            SectionBean sectionBean = paperBean.getmSectionBeanList().get(i);

            for (int j = 0; j < sectionBean.getmSectionItemBean().size(); j++) {
                SectionItemBean sectionItemBean = sectionBean
                        .getmSectionItemBean().get(j);

                ChildPaperBean childPaperBean = sectionItemBean.getmChildPaperBean();
                if (childPaperBean == null || childPaperBean.getmFlowWorkBeanList().size() == 0) {
                    FileLogUtils.i(LOG_TAG, "initChildPaperBean " + " childPaperBean == null  " +
                            " paperId = " + paperBean.getmId() + " [i = " + i + " , j = " + j + "]");
                    // Returning here leaves every later item in this and all following sections
                    // without indexes; a gap at section 1 item 2 means nothing after it is
                    // stamped.
                    return;
                }

                for (int k = 0; k < childPaperBean.getmFlowWorkBeanList().size(); k++) {
                    ChildPaperItemBean childPaperItemBean = childPaperBean
                            .getmFlowWorkBeanList().get(k);
                    // Stores section, item and child positions plus the parent's operation id,
                    // which is how a child item later finds its place in the paper.
                    childPaperItemBean.setChildPaperIndex(i, j, k, sectionItemBean.getmOperId());

                }
            }
        }

    }
    
    /**
     * 判断当前试卷是否加载成功，不成功则删除试卷文件
     *
     * @param paperBean      解析生成的试卷bean
     * @param mockBean 测试、练习、诊断一对象
     * @param itemRes  作业对象
     * @return true 加载失败    false  加载成功
     */
    public boolean isEmptyPaperBean(PaperBean paperBean, SetMockBean mockBean,
                                    HomeworkListItemRes itemRes) {
        // 为空才删除
        if (paperBean == null || paperBean.getmSectionBeanList().size() <= 0) {
            // Names and download urls are gathered in parallel so both the unzipped folders and
            // their download records can be dropped.
            List<String> fileNameData = new ArrayList<>();
            List<String> fileUrlData = new ArrayList<>();
            // Here the mock bean is checked first, so when both sources are given the mock's files
            // are the ones removed.
            if (null != mockBean) {
                if (mockBean.isNewStruct()
                        && mockBean.isValidStruct()) {
                    SetMockStructBean structBean = mockBean
                            .getStruct();
                    SetMockStructItemBean templateBean =
                            structBean.getTemplate();
                    List<SetMockStructItemBean> contentBeans = structBean
                            .getContents();
                    // Package urls are the base url concatenated with each package's relative url,
                    // template first, then contents.
                    String baseUrl = mockBean.getmBaseUrl();
                    fileNameData.add(templateBean.getFileName());
                    fileUrlData.add(baseUrl + templateBean.getUrl());

                    for (SetMockStructItemBean contentBean : contentBeans) {
                        fileNameData.add(contentBean.getFileName());
                        fileUrlData
                                .add(baseUrl + contentBean.getUrl());
                    }

                } else {
                    // The older layout has one folder and one download link.
                    fileNameData.add(mockBean.getFileName());
                    fileUrlData.add(mockBean.getLink());
                }

            } else if (null != itemRes) {
                if (itemRes.isNewStruct()
                        && itemRes.isValidStruct()) {
                    SetMockStructBean structBean = itemRes
                            .getStruct();
                    SetMockStructItemBean templateBean =
                            structBean.getTemplate();
                    List<SetMockStructItemBean> contentBeans = structBean
                            .getContents();
                    String baseUrl = itemRes.getmBaseUrl();
                    fileNameData.add(templateBean.getFileName());
                    fileUrlData.add(baseUrl + templateBean.getUrl());

                    for (SetMockStructItemBean contentBean : contentBeans) {
                        fileNameData.add(contentBean.getFileName());
                        fileUrlData
                                .add(baseUrl + contentBean.getUrl());
                    }

                } else {
                    fileNameData.add(itemRes.getFileName());
                    fileUrlData.add(itemRes.getZip_url());
                }
            }

            // Each folder is deleted and its unzip flag cleared so the package will be unzipped
            // again; empty names are skipped.
            for (String fileName : fileNameData) {
                if (!strEmpty(fileName)) {
                    File zipFile = new File(
                            EtsUtils.getUnZipDirPath(), fileName);
                    FileUtils.deleteFile(zipFile);
                    EtsUtils.setZipFlagClear(fileName);
                }
            }

            // Dropping the url from the download helper lets the same url be downloaded again.
            for (String url : fileUrlData) {
                if (!strEmpty(url)) {
                    DownloadFileHelper.getInstance().removeDownloadUrl(url);
                }
            }

            FileLogUtils.i(LOG_TAG, "isEmptyPaperBean paper is null, " +
                    "delete file " + fileNameData.toString());

            // True means the paper was unusable and its files have been removed.
            return true;
        }
        return false;
    }

    /**
     * 跟读试卷文件解析
     *
     * @param mockBean      模考bean
     * @param itemRes    作业bean
     * @return Bean
     */
    public DialoguePaperBean getBookRepeatPaperBean(SetMockBean mockBean,
                                                    HomeworkListItemRes itemRes) {

        FileLogUtils.i(LOG_TAG, "getBookRepeatPaperBean start");
        // Each value comes from the mock bean first, then the homework bean, else "", so with no
        // bean the parse is skipped and cleanup finds nothing to delete.
        String paperUnZipName = mockBean != null ? mockBean.getFileName()
                : itemRes != null ? itemRes.getFileName() :
                        "";
        String paperUrl = mockBean != null ? mockBean.getLink()
                : itemRes != null ? itemRes.getZip_url() :
                        "";
        String engineArea = mockBean != null ? mockBean.getEngineArea()
                : itemRes != null ? itemRes.getEngine_area() : "";
        DialoguePaperBean dialoguePaperBean = null;
        // An empty folder name leaves the paper null, which the check below treats as a failure.
        if (!strEmpty(paperUnZipName)) {
            dialoguePaperBean = parseDialoguePaperBean(paperUnZipName, engineArea);
        }

        // A paper without dialogue items counts as broken, just like a null one.
        if (null == dialoguePaperBean ||
                dialoguePaperBean.getmPaperItemList().size() == 0) {
            //解析出错删除解压文件
            if (!strEmpty(paperUnZipName)) {
                // Deletes the unzipped folder under the cache folder and clears its unzip flag so
                // the next attempt unzips afresh.
                FileUtils.deleteFile(FileConstantUtils.getCacheUnZipDir() + paperUnZipName);
                EtsUtils.setZipFlagClear(paperUnZipName);
            }
            
            //解析出错删除url,重新下载
            if (!strEmpty(paperUrl)) {
                DownloadFileHelper.getInstance().removeDownloadUrl(paperUrl);
            }
            // Null is returned even when a paper object existed but had no items, so callers only
            // see usable papers.
            dialoguePaperBean = null;
            FileLogUtils.i(LOG_TAG, "mDialoguePaperBean == null");
        }
        FileLogUtils.i(LOG_TAG, "getBookRepeatPaperBean end");
        return dialoguePaperBean;
    }

    /**
     * 读取并解析
     *
     * @param unZipPaperUrl 试卷解压文件夹名
     * @param engineArea    引擎区域
     * @return 对话试卷bean
     */
    private DialoguePaperBean parseDialoguePaperBean(String unZipPaperUrl,
                                                     String engineArea) {
        DialoguePaperBean dialoguePaperBean = null;
        // The folder path is the cache folder with the unzipped name appended directly.
        String baseDirPath = FileConstantUtils.getCacheUnZipDir() + unZipPaperUrl;
        File baseFile = new File(baseDirPath);

        // Without paper.Jason there is no dialogue paper.
        File jsonFile = new File(baseFile, "paper.Jason");
        if (!jsonFile.exists()) {
            return null;
        }

        try {
            String jsonStr = FileUtils.file2Str(jsonFile);
            // Keeps only the text from the first "{" to the last "}", so a wrapper such as var x =
            // {...}; reduces to {...}; with either brace missing the result is null.
            int begin = jsonStr.indexOf("{");
            int end = jsonStr.lastIndexOf("}");
            if (begin == -1 || end == -1) {
                return null;
            }

            jsonStr = jsonStr.substring(begin, end + 1);
            JSONObject jsonObject = new JSONObject(jsonStr);
            dialoguePaperBean = new DialoguePaperBean();
            dialoguePaperBean.setFileName(unZipPaperUrl);
            // tzid, tz_mc and tz_fs are required; a missing one throws and the catch turns the
            // whole result into null.
            dialoguePaperBean.setmPaperId(jsonObject.getString("tzid"));
            dialoguePaperBean.setmTitle(jsonObject.getString("tz_mc"));
            dialoguePaperBean.setmMaxScore((float) jsonObject.getDouble("tz_fs"));
            File respaperPath = new File(baseFile, "paper.res");
            // paper.res is used only to look up each item's maximum score and category by
            // operation id, and may be null.
            PaperBean respaperBean = paperFileParse(respaperPath);// 解析该试卷结构文件，为后面的赋值准备。

            // Only the first tx entry and its first st entry are read; an empty array returns the
            // paper with no items attached.
            JSONArray txArray = jsonObject.getJSONArray("txlist");
            if (txArray.length() <= 0) {
                return dialoguePaperBean;
            }

            JSONObject txobj = txArray.getJSONObject(0);
            JSONArray stArray = txobj.getJSONArray("stlist");

            if (stArray.length() <= 0) {
                return dialoguePaperBean;
            }

            JSONObject stobj = stArray.getJSONObject(0);
            dialoguePaperBean.setmAudio(stobj.getString("audio"));
            dialoguePaperBean.setmSubjectId(stobj.getString("stid"));
            JSONArray subArray = stobj.getJSONArray("sublist");

            List<DialoguePaperItemBean> dialoguePaperItemBeanList = new ArrayList<>();
            dialoguePaperBean.setmPaperItemList(dialoguePaperItemBeanList);
            // Each sublist entry becomes one dialogue item, in file order.
            for (int i = 0; i < subArray.length(); i++) {
                JSONObject subobj = subArray.getJSONObject(i);

                DialoguePaperItemBean dialoguePaperItemBean = new DialoguePaperItemBean();

                dialoguePaperItemBean.setFileName(unZipPaperUrl);
                dialoguePaperItemBean.setEngineArea(engineArea);
                dialoguePaperItemBean.setRegion("0");
                dialoguePaperItemBean.setNewStruct(false);
                dialoguePaperItemBean.setPaperId(dialoguePaperBean.getmPaperId());

                dialoguePaperItemBean.setSubjectId(dialoguePaperBean.getmSubjectId());
                dialoguePaperItemBean.setmSeq(subobj.getString("seq"));
                // role is optional and defaults to ""; seq, text, begintime and endtime are
                // required.
                dialoguePaperItemBean.setmRole(subobj.has("role") ? subobj.getString("role") : "");
                dialoguePaperItemBean.setmTextContent(subobj.getString("text"));
                dialoguePaperItemBean.setmBeginTime((float) subobj.getDouble("begintime"));
                dialoguePaperItemBean.setmEndTime((float) subobj.getDouble("endtime"));
                String operId = dialoguePaperItemBean.getOperId();
                String ctrl = operId + File.separator + operId + ".ctrl";
                // Child flow data comes from <operId>/<operId>.ctrl, as for normal items, and may
                // be null.
                ChildPaperBean childPaperBean = paperChildFileParse(new File(baseFile, ctrl));
                dialoguePaperItemBean.setChildPaperBean(childPaperBean);

                String txt = operId + File.separator + operId + ".txt";
                // The .txt file is kept whole as point text, with no answer-list parsing.
                String txtStr = FileUtils.file2Str(new File(baseFile, txt));
                dialoguePaperItemBean.setPointText(txtStr);

                // Scans every item of paper.res; if several share the operation id, the last match
                // sets score and category.
                if (respaperBean != null) {
                    for (SectionBean sectionBean : respaperBean.getmSectionBeanList()) {
                        for (SectionItemBean sectionItem : sectionBean.getmSectionItemBean()) {
                            if (operId.equals(sectionItem.getmOperId())) {
                                dialoguePaperItemBean.setmMaxScore(sectionItem.getmMaxScore());
                                dialoguePaperItemBean.setmCategory(sectionBean.getmCategory());
                            }
                        }
                    }
                }

                // Children get the dialogue item's category, which is only known after the
                // paper.res lookup above, and are never main items.
                if (childPaperBean != null) {
                    for (ChildPaperItemBean childPaperItemBean : childPaperBean.getmFlowWorkBeanList()) {
                        childPaperItemBean.setNewStruct(false);
                        childPaperItemBean.setBaseDirName(unZipPaperUrl);
                        childPaperItemBean.setCategory(dialoguePaperItemBean.getmCategory());
                        childPaperItemBean.setMainItem(false);
                    }
                }

                dialoguePaperItemBeanList.add(dialoguePaperItemBean);

            }
        } catch (Exception e) {
            // Any failure while reading or parsing discards the partly built paper and returns
            // null.
            e.printStackTrace();
            dialoguePaperBean = null;
        }

        return dialoguePaperBean;
    }

    /**
     * 读取试卷json文件
     *
     * @param baseDirPath 试卷资源路径
     * @return PaperJsonBean 试卷json数据bean
     */
    private PaperJsonBean getPaperJsonBean(String baseDirPath) {

        // Reads paper.Jason from the old-layout folder, normalises it and maps it onto
        // PaperJsonBean for readPaperJsonToSection.
        File file = new File(baseDirPath, "paper.Jason");
        String jsonSrc = FileUtils.file2Str(file);
        jsonSrc = StringUtils.jsonFormat(jsonSrc);

        return JsonUtils.fromJson(jsonSrc, PaperJsonBean.class);
    }

    /**
     * 整套试卷解析组装
     *
     * @param file 试卷文件
     * @return PaperBean
     */
    private PaperBean paperFileParse(File file) {

        // No file means no paper; getOldPaperBean then deletes the folder as damaged.
        if (!file.exists()) {
            return null;
        }

        PaperBean paper = null;

        // parent holds the name of the most recent start tag and decides who owns an <id>:
        // directly after <item> it is the item's operation id, otherwise it is the paper id.
        String parent = "";
        SectionBean section = null;
        SectionItemBean item = null;
        List<SectionBean> sectionList = null;
        List<SectionItemBean> itemList = null;

        int eventType;
        InputStream xml = null;
        try {
            xml = new FileInputStream(file);

            if (mXmlPullParser == null) {
                mXmlPullParser = Xml.newPullParser();
            }

            // setInput resets the shared parser onto this stream, discarding any state from a
            // previous parse.
            mXmlPullParser.setInput(xml, XML_EN_CODE);// 为Pull解释器设置要解析的XML数据
            eventType = mXmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The paper and its section list exist from the document start, so later
                        // tags always have a container.
                        paper = new PaperBean();// 实例化一个用来封装Section类的容器
                        sectionList = new ArrayList<>();
                        paper.setmSectionBeanList(sectionList);
                        break;

                    case XmlPullParser.START_TAG: // 开始元素事件

                        String name = mXmlPullParser.getName();
                        if ("id".equals(name)) {
                            // nextText returns the element's text and moves the parser to the
                            // matching end tag.
                            String id = mXmlPullParser.nextText();
                            // 匹配到子节点的所有id
                            if ("item".equals(parent)) {
                                item.setmOperId(id);
                            } else { // 匹配到父节点id
                                paper.setmId(id);
                            }

                        } else if ("section".equals(name)) {// 判断开始标签元素是否是section
                            // Each <section> is appended in document order; its caption and
                            // category come from attributes.
                            section = new SectionBean();// 实例化section

                            sectionList.add(section);
                            // 解析section中的全部属性
                            int count = mXmlPullParser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String attrName = mXmlPullParser
                                        .getAttributeName(i);
                                String attrValue = mXmlPullParser
                                        .getAttributeValue(i);

                                if ("caption".equals(attrName)) {
                                    section.setmCaption(attrValue);
                                } else if ("category".equals(attrName)) {
                                    section.setmCategory(attrValue);
                                }
                            }

                            String caption = section.getmCaption();
                            if (caption == null) {
                                caption = "";
                            }

                            // The caption is compared case-insensitively, so a section captioned
                            // "All" or "ALL" also gets no item list of its own.
                            caption = caption.toLowerCase();
                            if (!"all".equals(caption)) {
                                itemList = new ArrayList<>();
                                section.setmSectionItemBean(itemList);
                            }

                        } else if ("item".equals(name)) {// 匹配到item子节点
                            // Items are appended to itemList, the list created for the most recent
                            // section that received one.
                            item = new SectionItemBean();
                            itemList.add(item);

                            // 解析item中的全部属性
                            int count = mXmlPullParser.getAttributeCount();

                            for (int i = 0; i < count; i++) {
                                String attrName = mXmlPullParser
                                        .getAttributeName(i);
                                String attrValue = mXmlPullParser
                                        .getAttributeValue(i);

                                if ("caption".equals(attrName)) {
                                    item.setmCaption(attrValue);
                                } else if ("MaxScore".equals(attrName)) {
                                    // Attribute text is converted with StringUtils helpers;
                                    // attributes other than caption, MaxScore and itemcount are
                                    // ignored.
                                    item.setmMaxScore(StringUtils
                                            .parseFloat(attrValue));
                                } else if ("itemcount".equals(attrName)) {
                                    item.setItemCount(StringUtils
                                            .parseInt(attrValue));
                                }
                            }
                        }

                        // Recorded after the tag is handled, so an <id> right after <item> sees
                        // "item" while a later <id> sees "id".
                        parent = name;

                        break;

                    case XmlPullParser.END_TAG:// 结束元素事件
                        break;

                    default:
                        break;
                }

                // next() also steps past text and end tags, which the switch ignores.
                eventType = mXmlPullParser.next();// 将当前解析器光标往下一步移
            }
        } catch (Exception e) {
            // Parse errors give null rather than the paper built so far, and callers treat null as
            // a damaged package.
            e.printStackTrace();
            paper = null;

        } finally {
            // The stream is closed on both success and failure.
            FileUtils.close(xml);
        }

        return paper;
    }

    /**
     * 判断字符串是否为空
     *
     * @param str 字符串
     * @return 空标识
     */
    private boolean strEmpty(String str) {

        // Delegates to StringUtils.strEmpty so checks in this class match those elsewhere.
        return StringUtils.strEmpty(str);
    }

    /**
     * 封装同步练习数据到bean上
     *
     * @param paperBean 试卷数据bean
     * @return SyncPracticeContentBean bean列表
     */
    public List<SyncPracticeContentBean> getSyncData(PaperBean paperBean) {

        // Always returns a list, empty for a null paper.
        List<SyncPracticeContentBean> syncPracticeContentBeanList = new ArrayList<>();

        if (paperBean == null) {
            return syncPracticeContentBeanList;
        }

        // i_index numbers only the entries emitted across all sections, while the section and item
        // indexes keep original positions: section 0 [no json, a] and section 1 [b] give a =
        // (0,1,0) and b = (1,0,1).
        int i_index = 0;
        for (int i = 0; i < paperBean.getmSectionBeanList().size(); i++) {
            SectionBean sectionBean = paperBean.getmSectionBeanList().get(i);

            List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();

            for (int j = 0; j < sectionItemBeanList.size(); j++) {
                SectionItemBean sectionItemBean = sectionItemBeanList.get(j);

                ChildPaperJsonBean childPaperJsonBean = sectionItemBean.getmChildPaperJsonBean();
                // Items without parsed per-item json are left out of the practice list.
                if (childPaperJsonBean == null) {
                    continue;
                }

                SyncPracticeContentBean syncPracticeContentBean
                        = new SyncPracticeContentBean();
                syncPracticeContentBean.setSectionItemId(sectionItemBean.getmOperId());
                syncPracticeContentBean.setSectionIndex(i);
                syncPracticeContentBean.setSectionItemIndex(j);
                syncPracticeContentBean.setSectionName(sectionBean.getmCaption());
                syncPracticeContentBean.setCategory(sectionBean.getmCategory());
                syncPracticeContentBean.setRecord(childPaperJsonBean.getRecord());
                syncPracticeContentBean.setView(childPaperJsonBean.getView());
                syncPracticeContentBean.setAudio(childPaperJsonBean.getAudio());
                syncPracticeContentBean.setValue(childPaperJsonBean.getValue());
                syncPracticeContentBean.setPlaytime(childPaperJsonBean.getPlaytime());
                SyncPraciticeScoreBean syncPraciticeScoreBean = new SyncPraciticeScoreBean();
                // Every entry starts with maximum 100 and current score -1, which stays -1 when
                // the item has no answer history.
                syncPraciticeScoreBean.mMaxScore = 100.0f;
                syncPraciticeScoreBean.mCurrScore = -1.0f;
                syncPraciticeScoreBean.isLooked = true;
                syncPraciticeScoreBean.mResPath = sectionItemBean.getmResXmlPath();
                syncPraciticeScoreBean.mContent = sectionItemBean.getContentJsonStr();
                List<AnswerBean> answerBeanData = sectionItemBean.getmHistoryAnswerBeanList();
                // Only the first history answer supplies the displayed scores.
                if (answerBeanData != null && answerBeanData.size() > 0) {
                    AnswerBean answerBean = answerBeanData.get(0);
                    syncPraciticeScoreBean.mCurrScore = answerBean.getmCurrScore();
                    syncPraciticeScoreBean.mAccuracy = answerBean.getmAccuracy();
                    syncPraciticeScoreBean.mFluency = answerBean.getmFluency();
                    syncPraciticeScoreBean.mFull = answerBean.getmFull();
                }

                syncPracticeContentBean.mSyncPraciticeScoreBean = syncPraciticeScoreBean;
                syncPracticeContentBean.mIndex = i_index;
                syncPracticeContentBean.mNetResPath = sectionItemBean.getmNetResXmlPath();
                syncPracticeContentBean.setFileName(sectionBean.getFileName());
                syncPracticeContentBeanList.add(syncPracticeContentBean);

                i_index++;

            }
        }
        return syncPracticeContentBeanList;
    }

    /**
     * 封装句酷跟读数据到bean上
     *
     * @param paperBean 试卷数据bean
     * @return BookSyncPracticeContentBean bean列表
     */
    public List<List<BookSyncPracticeContentBean>> getBookSyncData(PaperBean paperBean) {

        // One inner list per section that produced entries; sections with none are left out.
        List<List<BookSyncPracticeContentBean>> totalData = new ArrayList<>();

        if (paperBean == null || paperBean.getmSectionBeanList() == null ||
                paperBean.getmSectionBeanList().size() == 0) {
            return totalData;
        }

        // 按Section分组
        int mIndex = 0;
        int sectionCount = paperBean.getmSectionBeanList().size();
        for (int i = 0; i < sectionCount; i++) {

            List<BookSyncPracticeContentBean> partData = new ArrayList<>();
            SectionBean sectionBean = paperBean.getmSectionBeanList().get(i);
            String category = sectionBean.getmCategory();
            String caption = sectionBean.getmCaption();
            // The caption is split on "|" and the second part becomes the title: "Part A|Read
            // aloud" gives "Read aloud", "Words" gives "Words".
            String[] captionArray = caption.split("\\|");
            String title;

            if (captionArray.length > 1) {
                title = captionArray[1];
            } else {
                title = captionArray[0];
            }

            // An execute-flow section is represented by one summary entry with empty media fields,
            // play time 8, and the section's total count and answers, and is added even if it has
            // no items.
            if (SchemaUtils.wasExecuteFlow(category)) {
                //执行流
                BookSyncPracticeContentBean syncPracticeContentBean
                        = new BookSyncPracticeContentBean();
                syncPracticeContentBean.setSectionIndex(i);
                syncPracticeContentBean.setSectionItemIndex(0);
                syncPracticeContentBean.setSectionItemId("");
                syncPracticeContentBean.setSectionName(caption);
                syncPracticeContentBean.setRecord("");
                syncPracticeContentBean.setView("");
                syncPracticeContentBean.setAudio("");
                syncPracticeContentBean.setValue("");
                syncPracticeContentBean.setPlaytime(8);
                syncPracticeContentBean.setmTitle(title);
                syncPracticeContentBean.setCategory(category);
                syncPracticeContentBean
                        .setmItemCount(sectionBean.getTotalCount());
                syncPracticeContentBean.setmIndex(mIndex);
                syncPracticeContentBean
                        .setAnswerBeen(sectionBean.getTotalAnswerData());
                syncPracticeContentBean.setFileName(sectionBean.getFileName());
                partData.add(syncPracticeContentBean);
                totalData.add(partData);
                // mIndex advances only when a group is added, so it numbers the groups in
                // totalData.
                mIndex ++;
                continue;
            }

            //普通流程
            int size = sectionBean.getmSectionItemBean().size();

            for (int j = 0; j < size; j++) {
                SectionItemBean sectionItemBean = sectionBean
                        .getmSectionItemBean().get(j);

                ChildPaperJsonBean childPaperJsonBean = sectionItemBean.getmChildPaperJsonBean();
                // As in getSyncData, items without per-item json are skipped.
                if (childPaperJsonBean == null) {
                    continue;
                }

                BookSyncPracticeContentBean syncPracticeContentBean
                        = new BookSyncPracticeContentBean();
                syncPracticeContentBean.setSectionIndex(i);
                syncPracticeContentBean.setSectionItemIndex(j);
                syncPracticeContentBean.setSectionItemId(sectionItemBean.getmOperId());
                syncPracticeContentBean.setSectionName(caption);
                syncPracticeContentBean.setRecord(childPaperJsonBean.getRecord());
                syncPracticeContentBean.setView(childPaperJsonBean.getView());
                syncPracticeContentBean.setAudio(childPaperJsonBean.getAudio());
                syncPracticeContentBean.setValue(childPaperJsonBean.getValue());
                syncPracticeContentBean.setPlaytime(childPaperJsonBean.getPlaytime());
                syncPracticeContentBean.setmTitle(title);
                syncPracticeContentBean.setCategory(category);
                syncPracticeContentBean
                        .setmItemCount(sectionItemBean.getmItemCount());
                syncPracticeContentBean.setmIndex(mIndex);
                syncPracticeContentBean
                        .setAnswerBeen(sectionItemBean.getmHistoryAnswerBeanList());
                syncPracticeContentBean.setFileName(sectionBean.getFileName());

                partData.add(syncPracticeContentBean);

                /*简单读词需解析成绩xml文件*/
                if (SchemaUtils.isSimpleReader(category)) {
                    SyncPraciticeScoreBean syncPraciticeScoreBean = new SyncPraciticeScoreBean();
                    String xmlPath = sectionItemBean.getmResXmlPath();
                    if (StringUtils.strEmpty(xmlPath)) {
                        // With no stored result path, one is derived from the item and the
                        // section's folder.
                        xmlPath = StringUtils.getXmlPathBySectionItemBean(sectionItemBean, sectionBean.getAbsoluteFilePath());
                    }
                    // dealResXmlFile fills the score bean and returns a flag; when it is true the
                    // entry gets a fresh empty score bean instead of the filled one.
                    boolean isRandom = ScoreTextManager.getInstance()
                            .dealResXmlFile(xmlPath, category, syncPraciticeScoreBean);
                    if (isRandom){
                        syncPracticeContentBean.mSyncPraciticeScoreBean
                                = new SyncPraciticeScoreBean();
                    } else {
                        syncPraciticeScoreBean.mResPath = xmlPath;
                        syncPracticeContentBean.mSyncPraciticeScoreBean
                                = syncPraciticeScoreBean;
                    }
                }
            }

            // A section whose items were all skipped adds no group and does not advance mIndex.
            if (partData.size() > 0) {
                totalData.add(partData);
                mIndex ++;
            }
        }

        return totalData;
    }

    /**
     * 从bean中得到pager类型的childPaper数据
     *
     * @param paperBean 试卷bean
     * @return Pager类型的ChildPaper数据
     */
    public List<ChildPaperItemBean> getChildPaperAllData(PaperBean paperBean) {

        // Returns an empty list for a null paper but null for a damaged one, so callers must tell
        // these apart.
        List<ChildPaperItemBean> childPaperDataList = new ArrayList<>();

        if (paperBean == null) {
            return childPaperDataList;
        }

        for (SectionBean sectionBean : paperBean.getmSectionBeanList()) {
            for (SectionItemBean sectionItemBean : sectionBean
                    .getmSectionItemBean()) {

                ChildPaperBean childPaperBean
                        = sectionItemBean.getmChildPaperBean();
                // One item without child data deletes every folder of the paper and returns null,
                // discarding results already gathered.
                if (childPaperBean == null) {
                    FileLogUtils.i(LOG_TAG, "getChildPaperAllData childPaperBean == null");
                    UIUtils.showShortToast("\u8bd5\u9898\u5305\u5df2\u635f\u574f,\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
                    deletePaperFileDir(paperBean);
                    return null;
                }

                for (ChildPaperItemBean childPaperItemBean : childPaperBean
                        .getmFlowWorkBeanList()) {

                    // Keeps only children that SchemaUtils.isPager accepts, judged by type and
                    // file parameters.
                    if (SchemaUtils.isPager(childPaperItemBean.getmType(), childPaperItemBean.getmFileParams())) {
                        childPaperDataList.add(childPaperItemBean);
                    }
                }
            }
        }
        return childPaperDataList;
    }

    /**
     * 从bean中得到某个section下的pager类型的childPaper数据列表
     *
     * @param paperBean    试卷bean
     * @param sectionIndex section index
     * @return Pager类型的ChildPaper数据列表
     */
    public List<ChildPaperItemBean> getChildPaperPartData(PaperBean paperBean, int sectionIndex) {

        List<ChildPaperItemBean> childPaperDataList = new ArrayList<>();

        if (paperBean == null) {
            return childPaperDataList;
        }
        // An out-of-range section index gives an empty list, not an error.
        if (sectionIndex < 0 || sectionIndex >= paperBean.getmSectionBeanList().size()) {
            return childPaperDataList;
        }

        SectionBean sectionBean = paperBean.getmSectionBeanList().get(sectionIndex);
        for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {

            ChildPaperBean childPaperBean
                    = sectionItemBean.getmChildPaperBean();
            // Only items of the chosen section are checked, but a missing child still deletes
            // every folder of the paper.
            if (childPaperBean == null) {
                FileLogUtils.i(LOG_TAG, "getChildPaperPartData childPaperBean == null");
                UIUtils.showShortToast("\u8bd5\u9898\u5305\u5df2\u635f\u574f,\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
                deletePaperFileDir(paperBean);
                return null;
            }

            for (ChildPaperItemBean childPaperItemBean : childPaperBean.getmFlowWorkBeanList()) {

                if (SchemaUtils.isPager(childPaperItemBean.getmType(), childPaperItemBean.getmFileParams())) {
                    childPaperDataList.add(childPaperItemBean);
                }
            }
        }
        return childPaperDataList;

    }

    /**
     * 从bean中得到某个section下的html类型的childPaper数据列表
     *
     * @param paperBean    试卷bean
     * @param sectionIndex section index
     * @return html类型的ChildPaper数据列表
     */
    public List<ChildPaperItemBean> getChildPaperBookSyncData(PaperBean paperBean, int sectionIndex) {

        // Unlike the pager variants, items without child data are skipped silently and nothing is
        // deleted; children are kept when SchemaUtils.isHtml accepts their type.
        List<ChildPaperItemBean> childPaperDataList = new ArrayList<>(0);

        if (paperBean == null) {
            return childPaperDataList;
        }
        if (sectionIndex < 0 || sectionIndex >= paperBean.getmSectionBeanList().size()) {
            return childPaperDataList;
        }

        SectionBean sectionBean = paperBean.getmSectionBeanList().get(sectionIndex);
        for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
            ChildPaperBean childPaperBean = sectionItemBean.getmChildPaperBean();

            if (childPaperBean != null) {

                for (ChildPaperItemBean childPaperItemBean : childPaperBean.getmFlowWorkBeanList()) {

                    if (SchemaUtils.isHtml(childPaperItemBean.getmType())) {
                        childPaperDataList.add(childPaperItemBean);
                    }
                }
            }

        }
        return childPaperDataList;

    }

    /**
     * 单个题目试卷解析组装
     *
     * @param childFile 单个题目试卷文件
     * @return ChildPaperBean
     */
    private ChildPaperBean paperChildFileParse(File childFile) {

        ChildPaperBean childPaperBean = null;
        try {
            // Any text before the first "{" is dropped; a file with no "{" makes indexOf return
            // -1, substring throws, and the catch returns null.
            String jsonSrc = FileUtils.file2Str(childFile, "utf-8");
            int index = jsonSrc.indexOf("{");
            jsonSrc = jsonSrc.substring(index);
            childPaperBean = JsonUtils.fromJson(jsonSrc, ChildPaperBean.class);
        } catch (Exception e) {
            // The catch only logs which case occurred, null file, missing file or existing but
            // unparseable, and returns null in each.
            if (childFile == null) {
                FileLogUtils.i(LOG_TAG, "paperChildFileParse " + "childFile == null "
                        + e.getMessage());
                return childPaperBean;
            }

            if (!childFile.exists()) {
                FileLogUtils.i(LOG_TAG, "paperChildFileParse "
                        + "childFile is not exists  " + childFile.getAbsolutePath() + ",  errorMsg==" + e.getMessage());
                return childPaperBean;
            }

            FileLogUtils.i(LOG_TAG, "paperChildFileParse "
                    + "childFile exists  " + childFile.getAbsolutePath() + ",  errorMsg==" + e.getMessage());
        }

        return childPaperBean;
    }

    /**
     * 单个题目json数据解析
     *
     * @param childJsonFile 单个题目json数据文件
     * @return ChildPaperJsonBean
     */
    private ChildPaperJsonBean parseChildPaperJsonFile(File childJsonFile) {

        // No existence check here; the result for a missing file is whatever file2Str and fromJson
        // give for that input.
        String jsonSrc = FileUtils.file2Str(childJsonFile);
        jsonSrc = StringUtils.jsonFormat(jsonSrc);

        return JsonUtils.fromJson(jsonSrc, ChildPaperJsonBean.class);
    }

    /**
     * 删除多个试卷文件夹
     *
     * @param paperBean 试卷数据bean
     */
    public void deletePaperFileDir(PaperBean paperBean) {

        if (paperBean == null) {
            return;
        }

        // Uses the package names recorded on the paper by getNewPaperBean or getOldPaperBean; a
        // paper without them deletes nothing.
        List<String> fileNameList = paperBean.getFileNameData();
        if (null == fileNameList
                || fileNameList.size() <= 0) {
            return;
        }

        String baseDirPath = FileConstantUtils.getCacheUnZipDir();
        // Each folder's unzip flag is cleared and then the folder under the cache folder is
        // deleted.
        for (String fileNameStr : fileNameList) {
            //清除试卷解压标志
            EtsUtils.setZipFlagClear(fileNameStr);
            FileUtils.deleteFile(baseDirPath + fileNameStr);
        }
    }

    /**
     * 删除试卷文件夹
     *
     * @param paperBean 试卷数据bean
     */
    public void deletePaperFileDir(DialoguePaperBean paperBean) {

        if (paperBean == null) {
            return;
        }

        //清除试卷解压标志
        EtsUtils.setZipFlagClear(paperBean.getFileName());
        FileUtils.deleteFile(FileConstantUtils
                .getCacheUnZipDir() + paperBean.getFileName());
    }

    /**
     * A null paper or one without dialogue items counts as empty; its folder is deleted (a null
     * paper is a no-op there) and true is returned.
     */
    public boolean isEmptyPaperBean(DialoguePaperBean paperBean) {
        if (paperBean == null || paperBean.getmPaperItemList().size() == 0) {
            deletePaperFileDir(paperBean);
            return true;
        }
        return false;
    }


    /**
     * 判断两个集合是否一致
     *
     * @param data1 集合1
     * @param data2 集合2
     * @return 是否一致
     */

    public boolean isEquals(List<String> data1, List<String> data2) {
        // Compares without regard to order, using TextUtils.equals so two nulls match; ["a","b"]
        // and ["b","a"] give true.
        boolean result = false;
        if (null == data1 || null == data2) {
            return result;
        }

        // Two empty lists give false, as do lists of different length.
        if (data1.size() == 0 || data1.size() != data2.size()) {
            return result;
        }

        for (String str1 : data1) {
            boolean isContain = false;

            for (String str2 : data2) {
                if (TextUtils.equals(str1, str2)) {
                    isContain = true;
                    break;
                }
            }

            if (!isContain) {
                return result;
            }
        }

        result = true;
        return result;
    }


    /**
     * 得到试卷当前得分与题目数量
     *
     * @param paperBean 试卷bean
     * @return 1 分数， 2 已做题目数量， 3 题目数量
     */
    public float[] getPaperInfo(PaperBean paperBean) {
        //得分
        float currScore = 0.0f;
        //做过的题目数量
        float currSubject = 0.0f;
        //最大题目数量
        float maxSubject = 0.0f;

        // A null paper yields three zeros.
        if (null != paperBean) {
            List<SectionBean> sectionBeanList = paperBean
                    .getmSectionBeanList();

            for (int i = 0; i < sectionBeanList.size(); i++) {
                SectionBean sectionBean = sectionBeanList.get(i);
                List<SectionItemBean> sectionItemBeanList = sectionBean
                        .getmSectionItemBean();

                for (int j = 0; j < sectionItemBeanList.size(); j++) {
                    SectionItemBean sectionItemBean = sectionItemBeanList
                            .get(j);
                    // The total adds each item's declared item count, not the number of items, so
                    // one item with itemcount 5 contributes 5.
                    maxSubject += sectionItemBean.getmItemCount();

                    List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
                    if (null != answerBeanList
                            && !answerBeanList.isEmpty()) {

                        // Each stored history answer counts as one answered question.
                        currSubject += answerBeanList.size();

                        for (int k = 0; k < answerBeanList.size(); k++) {
                            AnswerBean answerBean = answerBeanList.get(k);
                            float tempScore = answerBean.getmCurrScore();
                            // Each score is passed through ScoreUtils.parseShowScore and written
                            // back into the answer, so this call also changes the paper's stored
                            // scores.
                            tempScore = ScoreUtils.parseShowScore(Float.valueOf(tempScore));
                            answerBean.setmCurrScore(tempScore);
                            currScore += tempScore;
                        }

                    }
                }
            }
        }

        // Order is score, answered count, total count.
        return new float[]{currScore, currSubject, maxSubject};
    }

    /**
     * 清空试卷的作答记录与成绩文件路径
     *
     * @param paperBean 试卷bean
     */
    public void resetPaperInfo(PaperBean paperBean) {
        if (null != paperBean) {
            List<SectionBean> sectionBeanList = paperBean
                    .getmSectionBeanList();

            for (int i = 0; i < sectionBeanList.size(); i++) {
                SectionBean sectionBean = sectionBeanList.get(i);
                List<SectionItemBean> sectionItemBeanList = sectionBean
                        .getmSectionItemBean();

                for (int j = 0; j < sectionItemBeanList.size(); j++) {
                    SectionItemBean sectionItemBean = sectionItemBeanList
                            .get(j);
                    // A new empty list rather than null, so later size checks see zero answers.
                    sectionItemBean.setmHistoryAnswerBeanList(new ArrayList<AnswerBean>());
                    //清空个人成绩单的路径
                    sectionItemBean.setmResXmlPath("");
                    sectionItemBean.setmNetResXmlPath("");
                }
            }
        }
    }

    /**
     * 句酷获取答案
     *
     * @param sectionItemBean 题目bean
     * @return 答案列表
     */
    public List<AnswerBean> getNewAnswerBean(SectionItemBean sectionItemBean) {
        List<AnswerBean> answerBeanList;
        try {
            List<AnswerBean> answerBeans = sectionItemBean
                    .getmCorrectAnswer();

            // Without standard answers the history list itself is returned, the same list object
            // the item holds.
            if (null == answerBeans || answerBeans.isEmpty()) {
                answerBeanList = sectionItemBean
                        .getmHistoryAnswerBeanList();
                return answerBeanList;
            }

            answerBeanList = new ArrayList<>(
                    answerBeans.size());

            /**
             * 标准答案中的答案，如果用户没有做到，则用默认的“Z”作为答案
             */
            if (null == sectionItemBean
                    .getmHistoryAnswerBeanList()
                    || sectionItemBean
                    .getmHistoryAnswerBeanList()
                    .isEmpty()) {
                // With no history, the standard answer objects themselves are changed to score 0
                // and answer "Z" and returned, altering the item's correct-answer list.
                for (AnswerBean answerBean : answerBeans) {
                    answerBean.setmCurrScore(0);
                    answerBean.setmAnswer("Z");
                    answerBeanList.add(answerBean);
                }
                return answerBeanList;
            }

            // The result follows the order of the standard answers; user answers whose id matches
            // no standard answer are left out.
            for (AnswerBean answerBean : answerBeans) {
                boolean isFound = false;
                for (AnswerBean userAnswerBean : sectionItemBean
                        .getmHistoryAnswerBeanList()) {

                    if (answerBean.getmId().equals(
                            userAnswerBean.getmId())) {
                        answerBeanList
                                .add(userAnswerBean);
                        isFound = true;
                        break;
                    }
                }

                // Unmatched standard answers are filled in as unanswered: standard [1,2,3] with
                // history [2] gives [std1 Z/0, user2, std3 Z/0].
                if (!isFound) {
                    answerBean.setmCurrScore(0);
                    answerBean.setmAnswer("Z");
                    answerBeanList.add(answerBean);
                }

            }
        } catch (Exception e) {
            // Any exception, such as a null id, falls back to the raw history list.
            e.printStackTrace();
            answerBeanList = sectionItemBean
                    .getmHistoryAnswerBeanList();
        }

        return answerBeanList;
    }

    /**
     * 根据id得到SectionItemBean
     *
     * @param sectionItemId 题目id
     * @param mPaperBean    试卷bean
     * @return Object[0]  SectionBean  Object[1] SectionItemBean
     */
    public Object[] getSectionItemBeanByItemId(String sectionItemId, PaperBean mPaperBean) {
        // Returns the first item whose operation id matches, scanning sections then items in
        // order; null when nothing matches or the id is empty.
        if (null != mPaperBean && !strEmpty(sectionItemId)) {
            for (int i = 0; i < mPaperBean.getmSectionBeanList().size(); i++) {
                SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(i);
                List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();

                for (int j = 0; j < sectionItemBeanList.size(); j++) {
                    SectionItemBean sectionItemBean = sectionItemBeanList.get(j);
                    if (sectionItemId.equals(sectionItemBean.getmOperId())) {
                        return new Object[]{sectionBean, sectionItemBean};
                    }
                }
            }
        }
        return null;
    }

    private String getEmptyStr(PaperBean paperBean) {
        // Used only to make the trace lines show whether a paper was produced.
        return paperBean == null ? "paperBaen = null" : "paperBean != null";
    }
}
