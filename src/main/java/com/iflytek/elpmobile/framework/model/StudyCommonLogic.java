/*
 * Turns server JSON into question models, and judges the answers stored on those models.
 * parseJsontoEngineTopics splits each topic's level map and passes each level's JSON to
 * parseJosnToQuestions. That method, like parseHomeworkTopicsJson, gives every array element to
 * parseJsonToQuestionInfo. parseJsonToQuestionInfo reads the section first, then builds either one
 * subjective accessory or one choice accessory per sub-item through parseJosnToAccessorInfo and
 * parseJsonToOptionInfo. The static helpers then read answer state by concrete accessory type, and
 * calAnswerValue reduces index lists to bitmasks; serialize and deserialize copy a QuestionInfo
 * through Java object serialization.
 */
package com.iflytek.elpmobile.framework.model;

import android.text.TextUtils;

import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyCommonLogic {
    private static final String TAG = "StudyCommonLogic";
    /**
     * Returns null if writing fails, for example when an object reachable from questionInfo is not
     * Serializable.
     */
    public byte[] serialize(QuestionInfo questionInfo){
        byte[] result=null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(questionInfo);
            // Closing the object stream before toByteArray flushes its buffered block data;
            // reading the bytes first could give a truncated stream.
            oo.close();
            bo.close();
            result=bo.toByteArray();
        } catch (IOException e) {
        }
        return result;
    }
    /**
     * Returns null when the bytes are not a valid serialized stream or name a class that cannot be
     * loaded.
     */
    public QuestionInfo deserialize(byte[] objectStr) {
        QuestionInfo questionInfo;
        try {
            ByteArrayInputStream bi = new  ByteArrayInputStream(objectStr);
            ObjectInputStream oi = new ObjectInputStream(bi);
            questionInfo=(QuestionInfo)oi.readObject();
            oi.close();
            bi.close();
        } catch (ClassNotFoundException e) {
            questionInfo=null;
        } catch (IOException e) {
            questionInfo=null;
        }
        return questionInfo;
    }

    /**
     * 解析接口 获取题目数据
     */
    public List<EngineTopics> parseJsontoEngineTopics(String jsonStr) {
        // Empty input gives an empty list, while any failure below, including a non-numeric
        // currentLevel, gives null, so callers can tell no topics from bad data.
        List<EngineTopics> engineTopicsList = new ArrayList<>();

        if (TextUtils.isEmpty(jsonStr))
            return engineTopicsList;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);

            if (jsonArray == null || jsonArray.length() == 0) {
                return engineTopicsList;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                EngineTopics engineTopics = new EngineTopics();

                JSONObject topicsObj = jsonArray.getJSONObject(i);
                // currentLevel arrives as a string; a NumberFormatException here falls into the
                // catch-all below.
                int currentLevel = Integer.parseInt(topicsObj.getString("currentLevel"));
                engineTopics.setCurrentLevel(currentLevel);

                engineTopics.setKnowledgeCode(topicsObj.getString("knowledgeCode"));

                JSONObject topicMapObj = topicsObj.getJSONObject("topicMap");

                int currentLevelCopy = currentLevel;
                // Neighbour levels are clamped to 0..5, and a neighbour equal to the current level
                // is skipped below. So level 3 reads keys "03", "02" and "04", while level 0 reads
                // only "00" and "01".
                int lowerLevel = currentLevel - 1;
                if (lowerLevel < 0) {
                    lowerLevel = currentLevel;
                }
                int higherLevel = currentLevel + 1;
                if (higherLevel > 5) {
                    higherLevel = currentLevel;
                }

                // 当前难度
                String topicListStr = topicMapObj.optString("0" + currentLevelCopy);
                if (!TextUtils.isEmpty(topicListStr)) {
                    // parseJosnToQuestions never returns null, so the check always passes, and bad
                    // level JSON sets an empty or partial list.
                    ArrayList<QuestionInfo> topicInfoList = parseJosnToQuestions(topicListStr);
                    if (topicInfoList != null) {
                        engineTopics.setCurrentLevels(topicInfoList);
                    }
                }
                // 低一个等级
                if (lowerLevel != currentLevelCopy) {
                    String lowerLevelStr = topicMapObj.optString("0" + lowerLevel);
                    if (!TextUtils.isEmpty(lowerLevelStr)) {
                        ArrayList<QuestionInfo> lowTopicInfoList = parseJosnToQuestions(lowerLevelStr);
                        if (lowTopicInfoList != null) {
                            engineTopics.setLowerLevels(lowTopicInfoList);
                        }
                    }
                }

                // 高一个等级
                if (higherLevel != currentLevelCopy) {
                    String higherLevelStr = topicMapObj.optString("0" + higherLevel);
                    if (!TextUtils.isEmpty(higherLevelStr)) {
                        ArrayList<QuestionInfo> lowTopicInfoList = parseJosnToQuestions(higherLevelStr);
                        if (lowTopicInfoList != null) {
                            engineTopics.setHigherLevels(lowTopicInfoList);
                        }
                    }
                }

                // 将其加入队列
                engineTopicsList.add(engineTopics);
            }
        } catch (Exception e) {
            engineTopicsList = null;
        }
        return engineTopicsList;
    }

    /**
     * Unlike parseJsontoEngineTopics, this returns null for empty input as well as for malformed
     * JSON or a missing "topicList"; questions that parse to null are dropped.
     */
    public ArrayList<QuestionInfo> parseHomeworkTopicsJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        ArrayList<QuestionInfo> allQuestionsInfoList = new ArrayList<QuestionInfo>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObj.getJSONArray("topicList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject questionObj = jsonArray.getJSONObject(i);
                // Passing the current list size numbers questions by kept position: if the second
                // of three entries is dropped, the third gets index 1.
                QuestionInfo qInfo = parseJsonToQuestionInfo(questionObj, allQuestionsInfoList.size());

                if (qInfo != null) {
                    allQuestionsInfoList.add(qInfo);
                }
            }

        } catch (JSONException e) {
            allQuestionsInfoList = null;
        }

        return allQuestionsInfoList;
    }


    /**
     * 将题的json 解析为QuestionInfo集合
     */
    public ArrayList<QuestionInfo> parseJosnToQuestions(String jsonStr) {
        Logger.d(TAG, "parseJosnToQuestions jsonStr = " + jsonStr);
        ArrayList<QuestionInfo> allQuestionsInfoList = new ArrayList<QuestionInfo>();
        try {

            JSONArray jsonArray = new JSONArray(jsonStr);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject questionObj = jsonArray.getJSONObject(i);
                QuestionInfo qInfo = parseJsonToQuestionInfo(questionObj, allQuestionsInfoList.size());
                if (qInfo != null) {
                    allQuestionsInfoList.add(qInfo);
                }
            }

        } catch (JSONException e) {
            // A JSONException stops the loop, but the questions parsed before it are still
            // returned, so the result is never null.
            e.printStackTrace();
        }
        return allQuestionsInfoList;
    }

    /**
     * json 解析为QuestionInfo
     */
    private QuestionInfo parseJsonToQuestionInfo(JSONObject qObj, int index) throws JSONException {
        // Returns null when there is no "content" node, no "accessories", or no usable accessory;
        // a malformed section or accessory element throws to the caller.
        QuestionInfo qInfo = new QuestionInfo();
        qInfo.setIndex(index);
        // 解析html
        qInfo.setAnalysisHtml(qObj.optString("analysisHtml", ""));
        // 是否是大题
        qInfo.setIsMultiTopic(qObj.optBoolean("multiTopic", false));
        // 题小题数量
        qInfo.setQuestionCount(qObj.optInt("questionCount", 0));
        // 题ID
        qInfo.setTopicId(qObj.optString("topicId", ""));
        // 题的版本
        qInfo.setVersion(qObj.optString("version", "1"));
        // 是否在收藏列表中
        qInfo.setIsCollect(qObj.optBoolean("isCollect", false));
        // 试卷名称
        qInfo.setPaperName(qObj.optString("paperName", ""));
        // 已答数量
        qInfo.setAnsweredCount(qObj.optInt("answeredCount", 0));
        // sectionInfo 节点
        if (qObj.has("section")) {
            // The section must be set before content is read, because it decides between the
            // subjective and choice branches.
            JSONObject sObj = qObj.getJSONObject("section");
            qInfo.setSection(parseJsonToSectionInfo(sObj));
        }

        // content节点
        if (qObj.has("content")) {
            JSONObject contenObj = qObj.getJSONObject("content");

            // material节点
            if (contenObj.has("material")) {
                qInfo.setMaterial(contenObj.optString("material", ""));
            }

            // accessories节点
            JSONArray accessorArray = contenObj.optJSONArray("accessories");
            if (accessorArray == null || accessorArray.length() == 0) {
                return null;
            }

            // 单选答案列表
            JSONArray answers = qObj.optJSONArray("optionAnswer");

            ArrayList<AccessoryInfo> accessorys = new ArrayList<AccessoryInfo>();

            // A subjective section collapses all sub-items into one SubjectiveAccessoryInfo at
            // index 0 whose desc is a single HTML string; other questions get one choice accessory
            // per sub-item.
            if (qInfo.getSection() != null && qInfo.getSection().isSubjective()) {
                // 主观题的处理
                StringBuilder desc = new StringBuilder(qInfo.getMaterial());

                SubjectiveAccessoryInfo sInfo = new SubjectiveAccessoryInfo();
                sInfo.setAccessoryIndex(0);
                sInfo.setAnswer(qObj.optString("answerHtml", ""));

                for (int i = 0; i < accessorArray.length(); i++) {
                    JSONObject accessoryObj = accessorArray.getJSONObject(i);
                    // Stems and option lines each end with an empty paragraph as a break: stem
                    // "Solve" with options A "1" and B "2" appends "Solve<p></p>A. 1<p></p>B.
                    // 2<p></p>".
                    desc.append(accessoryObj.optString("desc"));
                    desc.append("<p></p>");
                    JSONArray opArray = accessoryObj.optJSONArray("options");
                    if (opArray == null || opArray.length() <= 0) {
                        // A sub-item without options still contributes its stem; only its option
                        // listing is skipped.
                        continue;
                    }
                    // 主观题 是需要解析选项来填充html
                    for (int j = 0; j < opArray.length(); j++) {
                        OptionInfo oInfo = parseJsonToOptionInfo(opArray.getJSONObject(j));
                        if (oInfo != null) {
                            desc.append(oInfo.getId());
                            desc.append(". ");
                            // The literal text "null", which optString can give for a JSON null,
                            // is printed as empty.
                            desc.append((oInfo.getDesc() == null || oInfo.getDesc().equals("null")) ? "" : oInfo.getDesc());
                            desc.append("<p></p>");
                        }
                    }
                }
                // 主观题暂时 无单选,多选解析,而且作为一个accessories
                sInfo.setDesc(desc.toString());
                // The single subjective accessory reports zero options and no multi-topic flag, as
                // it carries no choices to grade.
                sInfo.setIsMultiTopic(false);
                sInfo.setOptionsSize(0);
                sInfo.setTopicId(qInfo.getTopicId());
                accessorys.add(sInfo);
            } else {
                // 客观题 单选 多选解析
                for (int i = 0; i < accessorArray.length(); i++) {
                    String answerStr = "";
                    // Answers are matched by position: optionAnswer element i answers accessory i,
                    // and a missing or non-object element leaves the answer empty.
                    if (answers != null && answers.length() > 0) {
                        JSONObject answerObj = answers.optJSONObject(i);
                        // {"answer":"C"}
                        if (answerObj != null) {
                            answerStr = answerObj.optString("answer", "");
                        }
                    }
                    AccessoryInfo aInfo = parseJosnToAccessorInfo(accessorArray.getJSONObject(i), answerStr);
                    if (aInfo != null) {
                        aInfo.setTopicId(qInfo.getTopicId());
                        aInfo.setTopicIndex(index);
                        // Using the list size keeps indexes contiguous: if the middle of three
                        // sub-items has no options, the other two get 0 and 1.
                        aInfo.setAccessoryIndex(accessorys.size());
                        aInfo.setIsMultiTopic(qInfo.getIsMulitTopic());
                        accessorys.add(aInfo);
                    }
                }
            }
            // 没拿到任何解析数据,就只能丢弃该大题
            if (accessorys.isEmpty()) {
                qInfo = null;
                return qInfo;
            }
            qInfo.setAccessories(accessorys);
            return qInfo;
        }
        // Without a content node there is nothing to show, so the question is discarded.
        qInfo = null;
        return null;
    }

    /**
     * 节点 解析为SectionInfo
     */
    private SectionInfo parseJsonToSectionInfo(JSONObject sObj) {
        SectionInfo sInfo = new SectionInfo();
        sInfo.setCategoryCode(sObj.optString("categoryCode", ""));
        sInfo.setCategoryName(sObj.optString("categoryName", ""));
        sInfo.setCode(sObj.optString("code", ""));
        sInfo.setName(sObj.optString("name", ""));
        // A section without the flag is treated as objective, and sort defaults to 1.
        sInfo.setSort(sObj.optInt("sort", 1));
        sInfo.setSubjective(sObj.optBoolean("isSubjective", false));
        return sInfo;
    }

    /**
     * 解析原json 为AccessoryInfo
     */
    private AccessoryInfo parseJosnToAccessorInfo(JSONObject aObj,
                                                  String rightAnswer) throws JSONException {
        // Every sub-item becomes a single-choice accessory here; multi-choice types are never
        // built.
        ChoiceAccessoryInfo accessory = new ChoiceAccessoryInfo();
        accessory.setAnswerIndex(0);// 默认0 方式 A
        // isUserAnswered treats any negative index as unanswered, and isAnswerCorrect compares
        // this index with answerIndex.
        accessory.setUserAnswerIndex(-1); // -1 是null

        accessory.setDesc(aObj.optString("desc", ""));
        JSONArray opArray = aObj.optJSONArray("options");
        // A sub-item without options gives null and is skipped by the caller.
        if (opArray == null || opArray.length() == 0) {
            return null;
        }
        ArrayList<OptionInfo> options = new ArrayList<OptionInfo>();
        for (int i = 0; i < opArray.length(); i++) {
            OptionInfo oInfo = parseJsonToOptionInfo(opArray.getJSONObject(i));

            if (oInfo != null) {
                // 确定right answer
                if (oInfo.getId() != null && formatHTML(oInfo.getId()).equals(formatHTML(rightAnswer))) {
                    accessory.setAnswerIndex(options.size());
                }

                // An option's index is its position among the kept options.
                oInfo.setIndex(options.size());
                options.add(oInfo);
            }
        }
        accessory.setOptions(options);
        // parseJsonToOptionInfo never returns null, so this equals options.size().
        accessory.setOptionsSize(opArray.length());
        return accessory;
    }

    /**
     * Removes all whitespace, then strips anything shaped like a tag: "<b>A </b>" becomes
     * "<b>A</b>" and then "A".
     */
    private String formatHTML(String html) {
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(html);
        String after = m.replaceAll("");
        Pattern p2 = Pattern.compile("<[^>]+>");
        Matcher m2 = p2.matcher(after);
        after = m2.replaceAll("");
        return after;
    }

    /**
     * 解析原json 为OptionInfo
     */
    private OptionInfo parseJsonToOptionInfo(JSONObject opObj) {
        // Never returns null; missing fields become empty strings.
        OptionInfo option = new OptionInfo();

        option.setDesc(opObj.optString("desc", ""));
        option.setId(opObj.optString("id", ""));
        return option;
    }

    /**
     * Each subtype has its own test for an answer: a non-negative index, a non-empty index list,
     * text, picture or offline mark for subjective, or non-empty text. Any other type, including
     * null, counts as unanswered.
     */
    public static boolean isUserAnswered(AccessoryInfo info) {
        boolean isAnswered = false;
        if (info instanceof ChoiceAccessoryInfo) {
            ChoiceAccessoryInfo accessoryInfo = (ChoiceAccessoryInfo) info;
            isAnswered = accessoryInfo.getUserAnswerIndex() >= 0;
        } else if (info instanceof MutiChoiceAccessoryInfo) {
            MutiChoiceAccessoryInfo accessoryInfo = (MutiChoiceAccessoryInfo) info;
            isAnswered = accessoryInfo.getUserAnswerIndexArray().size() > 0;
        } else if (info instanceof SubjectiveAccessoryInfo) {
            SubjectiveAccessoryInfo accessoryInfo = (SubjectiveAccessoryInfo) info;
            // A subjective answer counts if it is marked offline, has at least one picture, or has
            // text.
            isAnswered = accessoryInfo.isOfflineAnswer()
                    || (!TextUtils.isEmpty(accessoryInfo.getUserAnswerUrl()))
                    || (!TextUtils.isEmpty(accessoryInfo.getTextUserAnswer()));
        } else if (info instanceof CorrectionAccessoryInfo) {
            CorrectionAccessoryInfo accessoryInfo = (CorrectionAccessoryInfo) info;
            isAnswered = !TextUtils.isEmpty(accessoryInfo.getTextUserAnswer());
        } else if (info instanceof VideoAccessoryInfo) {
            VideoAccessoryInfo accessoryInfo = (VideoAccessoryInfo) info;
            isAnswered = !TextUtils.isEmpty(accessoryInfo.getTextUserAnswer());
        }
        return isAnswered;
    }

    public static boolean isAnswerCorrect(AccessoryInfo info) {
        boolean isAnswerCorrect = false;
        if (info instanceof ChoiceAccessoryInfo) {
            ChoiceAccessoryInfo accessoryInfo = (ChoiceAccessoryInfo) info;
            // An unanswered choice (-1) never equals an answerIndex set by
            // parseJosnToAccessorInfo, which is at least 0.
            isAnswerCorrect = accessoryInfo.getUserAnswerIndex() == accessoryInfo.getAnswerIndex();
        } else if (info instanceof MutiChoiceAccessoryInfo) {
            MutiChoiceAccessoryInfo accessoryInfo = (MutiChoiceAccessoryInfo) info;
            int answerIndex = accessoryInfo.getAnswerIndexArray().size();
            int userAnswerIndex = accessoryInfo.getUserAnswerIndexArray().size();
            // Counts must match and bitmasks must match, so order is ignored: [2,0] and [0,2] both
            // give 5.
            if (answerIndex == userAnswerIndex) {
                int answerValue = calAnswerValue(accessoryInfo.getAnswerIndexArray());
                int userAnswerValue = calAnswerValue(accessoryInfo.getUserAnswerIndexArray());
                isAnswerCorrect = answerValue == userAnswerValue;
            }
        } else if (info instanceof SubjectiveAccessoryInfo) {

        } else if (info instanceof CorrectionAccessoryInfo) {

        } else if (info instanceof VideoAccessoryInfo) {
            // A video answer counts as correct when its text is non-empty and not exactly "0".
            VideoAccessoryInfo accessoryInfo = (VideoAccessoryInfo) info;
            isAnswerCorrect = !TextUtils.isEmpty(accessoryInfo.getTextUserAnswer())
                    && !accessoryInfo.getTextUserAnswer().equals("0");
        }
        return isAnswerCorrect;
    }

    /**
     * Sets bit answerIndex for each entry: [0,2] gives 1 | 4 = 5; a repeated index sets the same
     * bit once.
     */
    public static int calAnswerValue(List<Integer> answerArray) {
        int value = 0;
        for (int answerIndex : answerArray) {
            value |= 1 << answerIndex;
        }

        return value;
    }

}
