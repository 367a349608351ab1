/*
 * Parses the files of an unpacked exam paper: JSON paper and child-paper files, and an XML res
 * file that lists sections and items with their maximum scores. A single lazily created instance
 * holds one XmlPullParser that every res parse reuses, so res parses share that parser's state.
 * parseDialoguePaperBean joins the parts: it reads the dialogue JSON, parses the sibling res file
 * through paperFileParse, and then gives each dialogue line the maximum score and category found
 * under an id built from the subject id and the line's seq. Parse errors in the res and dialogue
 * paths are caught and printed or logged rather than thrown.
 */
package com.zaltator.ets.logic;

import android.util.Xml;

import com.zaltator.ets.model.bean.ChildPaperBean;
import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.model.bean.ChildPaperJsonBean;
import com.zaltator.ets.model.bean.DialoguePaperBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.PaperJsonBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 描述：试卷资源文件解析类包括.paper.Jason文件也包括paper文件夹中的.res文件解析
 */
public class ExamFolderResParse {
    /**
     * Set once by getInstance and returned by every later call.
     */
    private static ExamFolderResParse mResParser;

    private static final String LOG_TAG = "ExamFolderResParse";

    /**
     * Encoding passed to setInput for every res file.
     */
    private String mXmlEncode = "UTF-8";
    /**
     * Shared by all calls to paperFileParse; setInput resets it for each new file.
     */
    private XmlPullParser mXmlPullParser;

    private ExamFolderResParse() {
        mXmlPullParser = Xml.newPullParser();
    }

    /**
     * Creates the instance on first use; the second null check inside the class lock keeps threads
     * that passed the first check together from each creating one.
     */
    public static ExamFolderResParse getInstance() {
        if (mResParser == null) {
            synchronized (ExamFolderResParse.class) {
                if (mResParser == null) {
                    mResParser = new ExamFolderResParse();
                }
            }
        }
        return mResParser;
    }

    /**
     * Reads the file as UTF-8, drops any text before the first '{', maps the rest to
     * ChildPaperBean, then copies the paper id onto each flow item. For text like abc{"a":1} the
     * JSON parse starts at index 3; text with no '{' makes substring(-1) throw, which lands in the
     * catch below.
     */
    public ChildPaperBean paperChildFileParse(File childFile){
        ChildPaperBean childPaperBean = null;
        try {
            String jsonStr = FileUtils.file2Str(childFile, "utf-8");
            int index = jsonStr.indexOf("{");
            jsonStr = jsonStr.substring(index);
            childPaperBean = JsonUtils.fromJson(jsonStr, ChildPaperBean.class);
            List<ChildPaperItemBean> flowWorkBeanList = childPaperBean.getmFlowWorkBeanList();
            String mPaperId = childPaperBean.getmId();
            ChildPaperItemBean flowWorkBean = null;
            // Each non-null item gets the paper id so it carries it on its own; null entries are
            // skipped.
            for (int i = 0; i < flowWorkBeanList.size(); i++) {
                flowWorkBean = flowWorkBeanList.get(i);
                if (flowWorkBean != null) {
                    flowWorkBean.mPaperId = mPaperId;
                }
            }
        }catch (Exception e){
            // The log line tells apart a null file, a missing file and an existing file whose
            // content failed to parse.
            if(null == childFile){
                FileLogUtils.i(LOG_TAG, "paperChildFileParse childFile == null " + e.getMessage());
            }else if(!childFile.exists()){
                FileLogUtils.i(LOG_TAG, "paperChildFileParse childFile is not exists  " + childFile.getAbsolutePath()  +
                        ",  errorMsg==" + e.getMessage());
            }else{
                FileLogUtils.i(LOG_TAG, "paperChildFileParse childFile exists  " + childFile.getAbsolutePath()  +
                        ",  errorMsg==" + e.getMessage());
            }
            // Any failure yields null, never a partly filled bean.
            childPaperBean = null;
        }
        return childPaperBean;
    }

    // 解析paper文件夹中的res文件
    public PaperBean paperFileParse(File resFile) {
        // Walks the XML as a stream of pull events, keeping the current section, the current
        // section's item list and the current item across events, so a later tag can fill what an
        // earlier tag created.
        PaperBean paperBean = null;
        InputStream inputStream = null;
        // A missing file returns null before any stream is opened.
        if (!resFile.exists())
            return paperBean;
        try {
            inputStream = new FileInputStream(resFile);
            int eventType = -1;// 当前事件类型
            SectionItemBean sectionItemBean = null;
            SectionBean sectionBean = null;
            List<SectionBean> sectionBeanList = null;
            List<SectionItemBean> sectionItemBeanList = null;
            // Name of the most recent start tag of any kind, used to tell an item's id from the
            // paper id.
            String prevTag = "";
            if (mXmlPullParser == null) {
                mXmlPullParser = Xml.newPullParser();
            }
            // Resetting the input lets the shared parser be reused for a new file.
            mXmlPullParser.setInput(inputStream, mXmlEncode);
            eventType = mXmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The bean and its empty section list exist from the first event, so an
                        // XML error later still returns the bean built up to that point.
                        paperBean = new PaperBean();
                        sectionBeanList = new ArrayList<SectionBean>();
                        paperBean.setmSectionBeanList(sectionBeanList);
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = mXmlPullParser.getName();
                        if ("id".equals(tagName)) {
                            // nextText leaves the parser on the id end tag; because prevTag is the
                            // last start tag and not the parent, an id counts as an item id only
                            // when it is the first element after item.
                            String id = mXmlPullParser.nextText();
                            // item 标签后的 id 存为该题的 OperId，否则为试卷 id
                            if ("item".equals(prevTag)) {
                                sectionItemBean.setmOperId(id);
                            } else {
                                paperBean.setmId(id);
                            }
                        } else if ("comment".equals(tagName)) {
                            String comment = mXmlPullParser.nextText();
                            paperBean.setmComment(comment);
                        } else if ("section".equals(tagName)) {
                            sectionBean = new SectionBean();
                            // Sections are kept in document order.
                            sectionBeanList.add(sectionBean);

                            int count = mXmlPullParser.getAttributeCount();
                            for (int index = 0; index < count; index++) {
                                String attributeName = mXmlPullParser.getAttributeName(index);
                                String attrValue = mXmlPullParser.getAttributeValue(index);
                                if ("caption".equals(attributeName)) {
                                    sectionBean.setmCaption(attrValue);
                                } else if ("category".equals(attributeName)) {
                                    sectionBean.setmCategory(attrValue);
                                } else if ("order".equals(attributeName)) {
                                    sectionBean.setmOrder(attrValue);
                                }
                            }
                            String caption = sectionBean.getmCaption();
                            if (caption == null)
                                caption = "";
                            // A section whose caption is "all" in any case gets no item list, so
                            // initPaperResData skips it.
                            if (!"all".equals(caption.toLowerCase())) {
                                sectionItemBeanList = new ArrayList<SectionItemBean>();
                                sectionBean.setmSectionItemBean(sectionItemBeanList);
                            }
                        } else if ("item".equals(tagName)) {
                            // The item is created even when there is no list to add it to, so its
                            // attributes and id are still read into it.
                            sectionItemBean = new SectionItemBean();
                            if (sectionItemBeanList != null)
                                sectionItemBeanList.add(sectionItemBean);
                            int count = mXmlPullParser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String attributeName = mXmlPullParser.getAttributeName(i);
                                String itemValue = mXmlPullParser.getAttributeValue(i);
                                if ("caption".equals(attributeName)) {
                                    sectionItemBean.setmCaption(itemValue);
                                } else if ("MaxScore".equals(attributeName)) {
                                    // Attribute names here are case-sensitive; MaxScore and
                                    // itemcount are converted through StringUtils.
                                    sectionItemBean.setmMaxScore(StringUtils.parseFloat(itemValue));
                                } else if ("order".equals(attributeName)) {
                                    sectionBean.setmOrder(itemValue);
                                } else if ("itemcount".equals(attributeName)) {
                                    sectionItemBean.setItemCount(StringUtils.parseInt(itemValue));
                                }
                            }

                        }
                        // Updated for every start tag, including ones this parser ignores.
                        prevTag = tagName;
                        break;
                    default:
                        break;
                }
                // Advances to the next event; the loop ends at END_DOCUMENT.
                eventType = mXmlPullParser.next();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after a caught error.
            FileUtils.close(inputStream);
        }
        return paperBean;
    }

    /**
     * paper.Jason文件解析
     */
    public PaperJsonBean paperJsonBeanParse(File paperJsonFile) {
        // Reads the whole file, normalizes it with StringUtils.jsonFormat and maps it to
        // PaperJsonBean; this method catches nothing, so on failure it behaves as those utilities
        // do.
        String jsonStr = FileUtils.file2Str(paperJsonFile);
        jsonStr = StringUtils.jsonFormat(jsonStr);
        return JsonUtils.fromJson(jsonStr, PaperJsonBean.class);
    }

    public ChildPaperJsonBean parseChildPaperJsonFile(File childJsonFile) {
        // Same steps as paperJsonBeanParse, mapping to ChildPaperJsonBean.
        String jsonStr = FileUtils.file2Str(childJsonFile);
        jsonStr = StringUtils.jsonFormat(jsonStr);
        return JsonUtils.fromJson(jsonStr, ChildPaperJsonBean.class);
    }

    /**
     * 解析对话题的paper.Jason文件以及paper文件夹中的res文件
     *
     * @param examPath 试卷解压后的文件夹路径
     * @return DialoguePaperBean
     */
    public DialoguePaperBean parseDialoguePaperBean(String examPath) {
        // The dialogue paper is read from paper.Jason inside the unpacked folder; without it null
        // is returned.
        File file = new File(examPath, "paper.Jason");
        DialoguePaperBean paperBean = null;
        if (file.exists()) {
            try {
                String jsonStr = FileUtils.file2Str(file);
                // The JSON is cut to the span from the first '{' to the last '}', so for xx{...}yy
                // only {...} is parsed.
                int startSymbol_1 = jsonStr.indexOf("{");
                int endSymbol = jsonStr.lastIndexOf("}");

                if (startSymbol_1 == -1 || endSymbol == -1) {
                    return null;
                }

                jsonStr = jsonStr.substring(startSymbol_1, endSymbol + 1);

                JSONObject jsonObj = new JSONObject(jsonStr);
                paperBean = new DialoguePaperBean();
                // tzid, tz_mc and tz_fs are required; getString and getDouble throw when a key is
                // missing, and the catch then returns null.
                paperBean.setmPaperId(jsonObj.getString("tzid"));
                paperBean.setmTitle(jsonObj.getString("tz_mc"));
                paperBean.setmMaxScore((float) jsonObj.getDouble("tz_fs"));

                // The res file is optional; without it resPaperBean stays null and the items keep
                // their default score and category.
                file = new File(examPath, "paper.res");
                PaperBean resPaperBean = null;
                if (file.exists()) {
                    resPaperBean = paperFileParse(file);
                }

                // Only the first entry of txlist, and within it the first entry of stlist, is
                // read.
                JSONArray jsonarry = jsonObj.getJSONArray("txlist");

                if (jsonarry.length() > 0) {
                    jsonObj = jsonarry.getJSONObject(0);
                    jsonarry = jsonObj.getJSONArray("stlist");
                    if (jsonarry.length() > 0) {
                        jsonObj = jsonarry.getJSONObject(0);

                        // audio, stid, title and sublist are required; video is set only when
                        // present.
                        paperBean.setmAudio(jsonObj.getString("audio"));
                        if (jsonObj.has("video")) {
                            paperBean.setmVideo(jsonObj.getString("video"));
                        }
                        paperBean.setmSubjectId(jsonObj.getString("stid"));
                        paperBean.setmSubjectTitle(jsonObj.getString("title"));

                        jsonarry = jsonObj.getJSONArray("sublist");

                        // The list is attached before the loop, so an empty sublist still gives an
                        // empty, non-null list.
                        List<DialoguePaperItemBean> paperItemList = new ArrayList<DialoguePaperItemBean>();
                        paperBean.setmPaperItemList(paperItemList);
                        for (int i = 0; i < jsonarry.length(); i++) {
                            jsonObj = jsonarry.getJSONObject(i);
                            DialoguePaperItemBean paperItem = new DialoguePaperItemBean();
                            paperItem.setmSeq(jsonObj.getString("seq"));
                            // A line without a role gets an empty string.
                            if (jsonObj.has("role")) {
                                paperItem.setmRole(jsonObj.getString("role"));
                            } else {
                                paperItem.setmRole("");
                            }
                            paperItem.setmTextContent(jsonObj.getString("text"));
                            paperItem.setmTranslate(jsonObj.getString("translate"));
                            paperItem.setmBeginTime((float) jsonObj.getDouble("begintime"));
                            paperItem.setmEndTime((float) jsonObj.getDouble("endtime"));

                            // 获取满分和类别
                            initPaperResData(paperItem, resPaperBean, paperBean.getmSubjectId());
                            // Items are appended in sublist order.
                            paperItemList.add(paperItem);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure discards the whole bean and returns null.
                e.printStackTrace();
                paperBean = null;
            }
        }
        return paperBean;
    }

    /**
     * Looks up the res item whose OperId equals subjectId_seq and copies its maximum score and its
     * section's category; for subject id S1 and seq 2 the key is S1_2.
     */
    private void initPaperResData(DialoguePaperItemBean itemObj, PaperBean paperResBean, String subjectId) {
        // 获取满分和类别
        if (paperResBean == null)
            return;
        String operId = subjectId + "_" + itemObj.getmSeq();
        // Every section is searched; no break follows a match, so when several items match, the
        // last one in document order decides.
        for (SectionBean bean : paperResBean.getmSectionBeanList()) {
            List<SectionItemBean> itemList = bean.getmSectionItemBean();
            if (itemList == null)
                continue;

            for (SectionItemBean sectionItemBean : itemList) {
                if (operId.equals(sectionItemBean.getmOperId())) {
                    itemObj.setmMaxScore(sectionItemBean.getmMaxScore());
                    itemObj.setmCategory(bean.getmCategory());
                }
            }
        }
    }
}
