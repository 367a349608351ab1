/*
 * Turns homework JSON from the server into CommonTopicPackageQuestion objects that are ready for
 * display and scoring. parseTopicList and parseTopicList2 read the topic packages with Gson, then
 * walk each package's topic details in order and tag retest and variant topics. Each topic is then
 * either split into one entry per sub-topic (getTopics, then setTopicParams) or kept whole
 * (getTopicsInOne, then setTopicParamsInOne or setTopicParams). Those builders rebuild options,
 * strip HTML from reference answers, map letter answers to option indices through getChoiceIndex
 * and getMutiChoiceIndex, and merge matching answer records into sub-topics. addToTopicList files
 * each result into the source, retest or ordinary list, and the small public parsers return null
 * or false when their key is absent or parsing fails.
 */
package com.iflytek.elpmobile.framework.ui.study.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.model.OptionInfo;
import com.iflytek.elpmobile.framework.model.VacationHomeworkSavaOneAnswerModel;
import com.iflytek.elpmobile.framework.ui.study.model.AnswerRecordDetail;
import com.iflytek.elpmobile.framework.ui.study.model.AnswerRecordInfo;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonSubTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopicPackage;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopicPackageQuestion;
import com.iflytek.elpmobile.framework.ui.study.model.HomeworkInfo;
import com.iflytek.elpmobile.framework.ui.study.model.TopicErrorInfo;
import com.iflytek.elpmobile.framework.utils.ListUtils;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holder of static helpers only: each call builds its own JSONObject and Gson, so no state is
 * shared between calls.
 */
public class TopicJsonParser {

    /**
     * Builds the full question model from one response that carries both the topics and the answer
     * records (key "answerRecordDetail"). The three topic lists are filled in package order, then
     * in topic order within each package. Any exception thrown below, including from the private
     * builders, discards the partial model and returns null.
     */
    public static CommonTopicPackageQuestion parseTopicList(String result,HashMap<String, CommonHomeworkConfig> config) {
        CommonTopicPackageQuestion question;
        try {
            JSONObject jObj = new JSONObject(result);
            ArrayList<CommonTopicPackage> topicPackagesList = getTopicPackageList(jObj);
            // May be null when the key is missing; the builders check for null before reading
            // records, so topics are still produced without answer data.
            AnswerRecordInfo mAnswerRecordInfo = getAnswerRecordInfo(jObj);
            question = new CommonTopicPackageQuestion();
            // The lists are created up front so that addToTopicList can append to them, and so a
            // response without packages still yields empty lists.
            question.setTopicList(new ArrayList<CommonTopic>());
            question.setTopicSourceList(new ArrayList<CommonTopic>());
            question.setTopicRetestList(new ArrayList<CommonTopic>());
            question.setAnswerRecordInfo(mAnswerRecordInfo);
            question.setHomeworkTitle(getHomeworkTitle(jObj));
            question.setHomeworkInfo(getHomeworkInfo(jObj));
            question.setServerTime(getServerTime(jObj));
            // getBoolean throws if the value is not a boolean; that lands in the catch and makes
            // the whole result null.
            if(jObj.has("isRecommend")){
                question.setIsRecommend(Boolean.valueOf(jObj.getBoolean("isRecommend")));
            }

            // When there are no packages, setTopicPackagesList is not called and the three lists
            // stay empty.
            if (!ListUtils.isEmpty(topicPackagesList)) {
                question.setTopicPackagesList(topicPackagesList);
                for (int i = 0; i < topicPackagesList.size(); i++) {
                    if (!ListUtils.isEmpty(topicPackagesList.get(i).getAppUnifyTopicDetailDTOs())) {
                        // Reset for each package, so a variant topic only links to a source topic
                        // earlier in the same package; a variant that comes before any source gets
                        // the empty string.
                        String sourTopicId = "";
                        for (int k = 0; k < topicPackagesList.get(i).getAppUnifyTopicDetailDTOs().size(); k++) {
                            CommonTopicPackage.AppUnifyTopicDetailDTOsBean topicDtosBean = topicPackagesList
                                    .get(i).getAppUnifyTopicDetailDTOs().get(k);
                            // DTOs without a topic detail are skipped entirely, and they also take
                            // no part in source-id tracking.
                            CommonTopic topic = topicDtosBean.getAppUnifyTopicDetail();
                            if (topic != null) {
                                topic.setMicroVideos(topicDtosBean.getMicroVideos());
                                // Retest status comes from the enclosing package, not from the
                                // topic; addToTopicList reads this flag to choose the retest list.
                                if ("reTest".equals(topicPackagesList.get(i).getType())) {
                                    topic.setIsRetest(true);
                                }
                                //该题所属的topicPackageId
                                topic.setAdapteTopicPackageId(topicPackagesList.get(i).getId());
                                // Only non-empty topicSource values take part: "1" marks a source,
                                // and any other value marks a variant. Example: sources
                                // "1","2","2","1","2" on topics a to e give b and c the source id
                                // a, and give e the source id d.
                                if (!TextUtils.isEmpty(topic.getTopicSource())) {
                                    //如果是源题
                                    if ("1".equals(topic.getTopicSource())) {
                                        //记录这批题的源题题号
                                        sourTopicId = topic.getTopicId();
                                    }
                                    else {
                                        //若为变式题的话则记录该变式题的源题id
                                        topic.setSourceTopicId(sourTopicId);
                                    }
                                }

                                //不做该动态配置时
                                if (!CommonConfigHelper.getConfig(config, "subtopic_in_one")) {
                                    //如果是大题或需要拆分的小题
                                    if (topicDtosBean.getSeqtNoOfTopicPack() != null
                                            && topicDtosBean.getSeqtNoOfTopicPack().size() > 1
                                            || topic.getSubTopics() != null
                                            && topic.getSubTopics().size() == 1) {
                                        // && binds tighter than ||, so this runs when
                                        // seqtNoOfTopicPack has more than one entry, or when the
                                        // topic has exactly one sub-topic. getTopics then emits
                                        // one entry per sub-topic.
                                        getTopics(topic, question, mAnswerRecordInfo);
                                    }
                                    else {
                                        //普通题
                                        getTopicsInOne(topic, question, mAnswerRecordInfo);
                                    }
                                }
                                //做该动态配置时
                                else {
                                    // With "subtopic_in_one" on, every topic is kept as a single
                                    // entry, whatever its sub-topic count.
                                    getTopicsInOne(topic, question, mAnswerRecordInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Null tells the caller that parsing failed; the stack trace is only printed.
            question = null;
            e.printStackTrace();
        }
        return question;
    }

    /**
     * 用于解析有答案的报告类的情况
     */
    public static CommonTopicPackageQuestion parseTopicList2(String result,String answerJson,HashMap<String, CommonHomeworkConfig> config) {
        // Same flow as parseTopicList, except that the answer records come from the separate
        // answerJson under "answerRecords" instead of from the topic response.
        CommonTopicPackageQuestion question;
        try {
            JSONObject jObj = new JSONObject(result);
            // Both strings must be valid JSON; a bad answerJson fails the whole parse and returns
            // null even when the topics are fine.
            JSONObject jObj2 = new JSONObject(answerJson);
            ArrayList<CommonTopicPackage> topicPackagesList = getTopicPackageList(jObj);
            AnswerRecordInfo mAnswerRecordInfo = getAnswerRecordInfo2(jObj2);
            question = new CommonTopicPackageQuestion();
            question.setTopicList(new ArrayList<CommonTopic>());
            question.setTopicSourceList(new ArrayList<CommonTopic>());
            question.setTopicRetestList(new ArrayList<CommonTopic>());
            question.setAnswerRecordInfo(mAnswerRecordInfo);
            question.setHomeworkTitle(getHomeworkTitle(jObj));
            question.setHomeworkInfo(getHomeworkInfo(jObj));
            question.setServerTime(getServerTime(jObj));
            if(jObj.has("isRecommend")){
                question.setIsRecommend(Boolean.valueOf(jObj.getBoolean("isRecommend")));
            }

            if (!ListUtils.isEmpty(topicPackagesList)) {
                question.setTopicPackagesList(topicPackagesList);
                for (int i = 0; i < topicPackagesList.size(); i++) {
                    if (!ListUtils.isEmpty(topicPackagesList.get(i).getAppUnifyTopicDetailDTOs())) {
                        String sourTopicId = "";
                        for (int k = 0; k < topicPackagesList.get(i).getAppUnifyTopicDetailDTOs().size(); k++) {
                            CommonTopicPackage.AppUnifyTopicDetailDTOsBean topicDtosBean = topicPackagesList
                                    .get(i).getAppUnifyTopicDetailDTOs().get(k);
                            CommonTopic topic = topicDtosBean.getAppUnifyTopicDetail();
                            if (topic != null) {
                                topic.setMicroVideos(topicDtosBean.getMicroVideos());
                                if ("reTest".equals(topicPackagesList.get(i).getType())) {
                                    topic.setIsRetest(true);
                                }
                                //该题所属的topicPackageId
                                topic.setAdapteTopicPackageId(topicPackagesList.get(i).getId());
                                if (!TextUtils.isEmpty(topic.getTopicSource())) {
                                    //如果是源题
                                    if ("1".equals(topic.getTopicSource())) {
                                        //记录这批题的源题题号
                                        sourTopicId = topic.getTopicId();
                                    }
                                    else {
                                        //若为变式题的话则记录该变式题的源题id
                                        topic.setSourceTopicId(sourTopicId);
                                    }
                                }

                                //不做该动态配置时
                                if (!CommonConfigHelper.getConfig(config, "subtopic_in_one")) {
                                    //如果是大题或需要拆分的小题
                                    if (topicDtosBean.getSeqtNoOfTopicPack() != null
                                            && topicDtosBean.getSeqtNoOfTopicPack().size() > 1
                                            || topic.getSubTopics() != null
                                            && topic.getSubTopics().size() == 1) {
                                        getTopics(topic, question, mAnswerRecordInfo);
                                    } else {
                                        //普通题
                                        getTopicsInOne(topic, question, mAnswerRecordInfo);
                                    }
                                }
                                //做该动态配置时
                                else {
                                    getTopicsInOne(topic, question, mAnswerRecordInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            question = null;
            e.printStackTrace();
        }
        return question;
    }

    /**
     * Reads "appHwCustomTag" into a map from tag key to CommonHomeworkConfig; parseTopicList
     * queries this map through CommonConfigHelper, for example for "subtopic_in_one". Returns null
     * when the key is absent or either parse fails.
     */
    public static HashMap<String, CommonHomeworkConfig> parseConfig(String result){
        try{
            JSONObject jObj = new JSONObject(result);
            Gson gson = new Gson();
            if(jObj.has("appHwCustomTag")){
                // getString hands Gson the nested value's JSON text. The anonymous TypeToken keeps
                // the generic map type, which erasure would otherwise lose.
                return gson.fromJson(jObj.getString("appHwCustomTag"), new TypeToken<HashMap<String, CommonHomeworkConfig>>(){}.getType());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the "topicCorrectInfo" array; returns null when the key is missing or parsing fails.
     * Gson builds an ArrayList for a List type, so the value can be returned as an ArrayList.
     */
    public static ArrayList<TopicErrorInfo> parseTopicErrorInfo(String result){
        try{
            JSONObject jObj = new JSONObject(result);
            Gson gson = new Gson();
            if(jObj.has("topicCorrectInfo")){
                return gson.fromJson(jObj.getString("topicCorrectInfo"), new TypeToken<List<TopicErrorInfo>>(){}.getType());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when "topicsResultType" is exactly "noTopicRec"; a missing key, any other value or
     * malformed JSON all give false.
     */
    public static boolean isNotopicRec(String result){
        try{
            JSONObject jObj = new JSONObject(result);
            Gson gson = new Gson();
            if(jObj.has("topicsResultType")){
                return "noTopicRec".equals(jObj.getString("topicsResultType"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Splits a topic into entries for the flat lists. Nothing is added when the section or the
     * sub-topics are null, or when there are no sub-topics. With one sub-topic, the topic itself
     * is used at index 0. With n sub-topics, n clones are made, each flagged as multi-topic and
     * pointing at its own index, so setTopicParams shows only that sub-topic.
     */
    private static void getTopics(CommonTopic topic, CommonTopicPackageQuestion question,
                                  AnswerRecordInfo mAnswerRecordInfo) {
        if (topic.getSection() != null && topic.getSubTopics() != null) {
            List<CommonSubTopic> subTopics = topic.getSubTopics();
            if (subTopics.size() == 1) {
                topic.setSubTopicIndex(0);
                addToTopicList(question, setTopicParams(topic,mAnswerRecordInfo));
            } else {
                for (int i = 0; i < subTopics.size(); i++) {
                    // Each clone gets its own index before setTopicParams runs, because that
                    // method reads getSubTopicIndex both to pick the sub-topic and to match answer
                    // records.
                    CommonTopic cloneTopic = (CommonTopic) topic.clone();
                    cloneTopic.setIsMulityTopic(true);
                    cloneTopic.setSubTopicIndex(i);
                    cloneTopic = setTopicParams(cloneTopic,mAnswerRecordInfo);
                    addToTopicList(question, cloneTopic);
                }
            }

        }
    }
    /**
     * Keeps a topic as a single entry. It needs the section and sub-topics to be present and at
     * least one sub-topic; otherwise nothing is added.
     */
    private static void getTopicsInOne(CommonTopic topic,
                                       CommonTopicPackageQuestion question, AnswerRecordInfo mAnswerRecordInfo) {
        if (topic.getSection() != null && topic.getSubTopics() != null) {
            if (topic.getSubTopics() != null && topic.getSubTopics().size() == 0) {
                return;
            }
            List<CommonSubTopic> subTopics = topic.getSubTopics();
            // setTopicParamsInOne compares against this index 0, so in its non-choice branch only
            // the first sub-topic gets the answer HTML and the record data.
            topic.setSubTopicIndex(0);
            // A single sub-topic goes through setTopicParams, which also prefixes the material;
            // several sub-topics go to setTopicParamsInOne, which merges them.
            if (subTopics.size() == 1) {
                addToTopicList(question, setTopicParams(topic,mAnswerRecordInfo));
            }
            else {
                addToTopicList(question, setTopicParamsInOne(topic,mAnswerRecordInfo));
            }
        }
    }
    /**
     * Source topics ("1") go to the source list even when flagged as retest. Only non-source
     * retest topics reach the retest list, and all others go to the main list.
     */
    private static void addToTopicList(CommonTopicPackageQuestion question, CommonTopic topic) {
        if ("1".equals(topic.getTopicSource())) {
            question.getTopicSourceList().add(topic);
        }
        else if (topic.isIsRetest()) {
            question.getTopicRetestList().add(topic);
        }
        else {
            question.getTopicList().add(topic);
        }
    }
    /**
     * Merges every sub-topic into the one topic. The category is taken from the topic's section,
     * so all sub-topics take the same branch. The choice branches keep each sub-topic's own text
     * and fill in its correct and user answer indices. The other branch appends the sub-topic text
     * and options to desc. desc starts from the material, or empty when that is null or the
     * literal "null", and is written back after each sub-topic, so for choice categories the topic
     * desc ends up as the material alone.
     */
    private static CommonTopic setTopicParamsInOne(CommonTopic topic, AnswerRecordInfo answerRecordInfo){
        StringBuilder desc = new StringBuilder(topic.getMaterial() == null || topic.getMaterial().equals("null") ? "" : topic.getMaterial());
        for (int i = 0; i < topic.getSubTopics().size(); i ++){
            CommonSubTopic subTopic = topic.getSubTopics().get(i);
            List<OptionInfo> optionList = subTopic.getOptions();
            // optionList keeps the list as received. The sub-topic gets a rebuilt copy, which
            // holds four default options A to D when the original is null or empty.
            subTopic.setOptions(vacationOptions2OptionInfo(optionList));
            if (StudyUtils.isSingleChoice(topic.getSection().getCategoryCode())){
                topic.setIsMulityTopicInOne(true);
                String answer = filterAnswer(topic, i);
                // optionAnswer must hold an entry at i; a missing entry makes get throw, and the
                // caller's catch turns the whole parse into null.
                topic.getOptionAnswer().get(i).setAnswer(answer);
                if (!TextUtils.isEmpty(answer)){
                    // Only the first letter counts. Example: the reference "<p>b</p>" is stripped
                    // to "b", upper-cased to 'B' and mapped to index 1.
                    char answerChar = answer.toUpperCase(Locale.ENGLISH).charAt(0);
                    subTopic.setAnswerIndex(getChoiceIndex(answerChar,subTopic.getOptions()));
                }

                // Records match on the trimmed topic id alone, because the merged topic stands for
                // all of its sub-topics; a later matching record overwrites the fields an earlier
                // one set.
                if (answerRecordInfo!=null&&!ListUtils.isEmpty(answerRecordInfo.getAnswerRecordDetails())){
                    for (int j=0;j<answerRecordInfo.getAnswerRecordDetails().size();j++){

                        AnswerRecordDetail answerRecode = answerRecordInfo.getAnswerRecordDetails().get(j);
                        if (answerRecode.getTopic().getId().trim().equals(topic.getTopicId().trim())){
                            setSubTopicInfo(topic, subTopic, answerRecode);

                            String userAnwer = answerRecode.getAnswer();
                            if (!TextUtils.isEmpty(userAnwer)){
                                VacationHomeworkSavaOneAnswerModel model = parserUserAnswersModel(userAnwer);
                                String text = model.getText();
                                if (!TextUtils.isEmpty(text)){
                                    // The stored answer text carries one part per sub-topic,
                                    // separated by ";". Example: "A;C;B" gives sub-topic 1 the
                                    // part "C", which maps to index 2. split drops trailing empty
                                    // parts, so "A;;" yields only "A", and the later sub-topics
                                    // get no user answer.
                                    String [] subanswer = text.split(";");
                                    // Cloned so that each sub-topic keeps a model holding only its
                                    // own part of the text.
                                    VacationHomeworkSavaOneAnswerModel submodel = model.clone();
                                    if(i <= subanswer.length-1){
                                        submodel.setText(subanswer[i]);
                                        if (!TextUtils.isEmpty(subanswer[i])){
                                            char userAnswerChar = subanswer[i].toUpperCase(Locale.ENGLISH).charAt(0);
                                            subTopic.setUserAnswerIndex(getChoiceIndex(userAnswerChar,subTopic.getOptions()));
                                        }
                                        subTopic.setUserAnswerModel(submodel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if (StudyUtils.isMultiChoice(topic.getSection().getCategoryCode())) {
                // Same flow as the single-choice branch, except that each answer string maps to a
                // list of indices, for example "AC" to [0, 2].
                topic.setIsMulityTopicInOne(true);
                String answer = filterAnswer(topic, i);
                topic.getOptionAnswer().get(i).setAnswer(answer);
                if (!TextUtils.isEmpty(answer)){
                    // 必须得大写，否则对应不上
                    String answerUper= answer.toUpperCase(Locale.ENGLISH);
                    subTopic.setAnswerIndexArray(getMutiChoiceIndex(answerUper,subTopic.getOptions()));
                }
                if (answerRecordInfo!=null&&!ListUtils.isEmpty(answerRecordInfo.getAnswerRecordDetails())){
                    for (int j=0;j<answerRecordInfo.getAnswerRecordDetails().size();j++){
                        AnswerRecordDetail answerRecode = answerRecordInfo.getAnswerRecordDetails().get(j);
                        if (answerRecode.getTopic().getId().trim().equals(topic.getTopicId().trim())){
                            setSubTopicInfo(topic, subTopic, answerRecode);
                            String userAnwer = answerRecode.getAnswer();
                            if (!TextUtils.isEmpty(userAnwer)){
                                VacationHomeworkSavaOneAnswerModel model = parserUserAnswersModel(userAnwer);
                                String text = model.getText();
                                if (!TextUtils.isEmpty(text)){
                                    String [] subanswer = text.split(";");
                                    VacationHomeworkSavaOneAnswerModel submodel = model.clone();
                                    if(i <= subanswer.length-1){
                                        submodel.setText(subanswer[i]);
                                        // 必须得大写，否则对应不上
                                        List<Integer> userAnswerList = getMutiChoiceIndex(subanswer[i].toUpperCase(Locale.ENGLISH),subTopic.getOptions());
                                        if (userAnswerList != null){
                                            subTopic.setUserAnswerIndexArray(userAnswerList);
                                        }
                                        subTopic.setUserAnswerModel(submodel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                //目前支持一大题内最多一道非单选非多选类型的题
                if (!TextUtils.isEmpty(subTopic.getDesc()))
                {
                    // Each non-choice sub-topic is appended to the running desc, with an HTML
                    // paragraph break after it.
                    desc.append(subTopic.getDesc()).append("<p></p>");
                }
                //如果有选项则加在题干后面
                if(!ListUtils.isEmpty(optionList)){
                    // Uses optionList as received, so the default A to D options built for an
                    // empty list are not printed in desc.
                    for (OptionInfo option : optionList) {
                        desc.append(option.getId()).append(". ")
                                .append(option.getDesc() == null || option.getDesc().equals("null") ? "" : option.getDesc())
                                .append("<p></p>");
                    }
                }
                desc.append("<p></p>");
                // subTopicIndex is 0 here (getTopicsInOne sets it), so only the first sub-topic
                // receives the reference answer and the record data.
                if (topic.getSubTopicIndex()==i){
                    subTopic.setAnswer((topic.getAnswerHtml() + "<p></p>"));
                    if (answerRecordInfo!=null&&!ListUtils.isEmpty(answerRecordInfo.getAnswerRecordDetails())){
                        for (int j=0;j<answerRecordInfo.getAnswerRecordDetails().size();j++){
                            AnswerRecordDetail answerRecode = answerRecordInfo.getAnswerRecordDetails().get(j);
                            if (answerRecode.getTopic().getId().trim().equals(topic.getTopicId().trim())){
                                // Unlike setSubTopicInfo, this gives the sub-topic the whole topic
                                // score rather than a share of it.
                                subTopic.setScore(topic.getScore());
                                subTopic.setMarkScore(answerRecode.getMarkScore());
                                subTopic.setClazzCorrectRatio(answerRecode.getClazzCorrectRatio());
                                subTopic.setClazzAvaMarkScore(answerRecode.getClazzAvaMarkScore());
                                subTopic.setIsHandup(answerRecode.getIsHandup());
                                subTopic.setCommentInfo(answerRecode.getComment());
                                subTopic.setIsHandup(answerRecode.getIsHandup());
                                topic.setResultType(answerRecode.getResult());
                                topic.setIsSubmit(true);
                                String userAnwer = answerRecode.getAnswer();
                                if (!TextUtils.isEmpty(userAnwer)){
                                    VacationHomeworkSavaOneAnswerModel model = parserUserAnswersModel(userAnwer);
                                    // The whole model and text are stored without splitting on
                                    // ";", because only one sub-topic holds the answer in this
                                    // branch.
                                    subTopic.setUserAnswerModel(model);
                                    String text = model.getText();
                                    if (!TextUtils.isEmpty(text)){
                                        subTopic.setUserTextAnswer(text);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            topic.setDesc(desc.toString());
        }
        return topic;
    }
    /**
     * Fills a topic entry for one sub-topic, chosen by subTopicIndex. The material is prefixed
     * only when the topic has a single sub-topic, so split clones show just their own sub-topic
     * text. Answer records must match both the trimmed topic id and the sub-topic position.
     * subTopicSort is 1-based, so a record with sort 2 belongs to index 1.
     */
    private static CommonTopic setTopicParams(CommonTopic topic,AnswerRecordInfo answerRecordInfo) {
        String desc = "";
        if (topic.getSubTopics().size() == 1 ){
            // The ternary applies after the concatenation: a null or "null" material gives "", and
            // any other material gives the material plus a paragraph break.
            desc = topic.getMaterial() == null || topic.getMaterial().equals("null") ? "" : topic.getMaterial() + "<p></p>";
        }
        int subTopicIndex = topic.getSubTopicIndex();
        // Assumes subTopicIndex lies within the list; getTopics and getTopicsInOne only pass
        // indices taken from it.
        CommonSubTopic subTopic = topic.getSubTopics().get(subTopicIndex);
        topic.setDesc(desc + subTopic.getDesc());
        List<OptionInfo> optionList = subTopic.getOptions();
        subTopic.setOptions(vacationOptions2OptionInfo(optionList));
        if (StudyUtils.isSingleChoice(topic.getSection().getCategoryCode())) {
            String answer = filterAnswer(topic, subTopicIndex);
            // As in setTopicParamsInOne, optionAnswer must have an entry at subTopicIndex;
            // otherwise get throws and the caller returns null.
            topic.getOptionAnswer().get(subTopicIndex).setAnswer(answer);
            if (!TextUtils.isEmpty(answer)){
                char answerChar = answer.toUpperCase(Locale.ENGLISH).charAt(0);
                subTopic.setAnswerIndex(getChoiceIndex(answerChar,subTopic.getOptions()));
            }

            if (answerRecordInfo!=null&&!ListUtils.isEmpty(answerRecordInfo.getAnswerRecordDetails())){
                for (int i=0;i<answerRecordInfo.getAnswerRecordDetails().size();i++){
                    AnswerRecordDetail answerRecode = answerRecordInfo.getAnswerRecordDetails().get(i);
                    if (answerRecode.getTopic().getId().trim().equals(topic.getTopicId().trim())
                            &&subTopicIndex == answerRecode.getTopic().getSubTopicSort()-1){
                        setSubTopicInfo(topic, subTopic, answerRecode);

                        String userAnwer = answerRecode.getAnswer();
                        if (!TextUtils.isEmpty(userAnwer)){
                            VacationHomeworkSavaOneAnswerModel model = parserUserAnswersModel(userAnwer);
                            subTopic.setUserAnswerModel(model);
                            String text = model.getText();
                            if (!TextUtils.isEmpty(text)){
                                // Here the user answer is not split on ";". Its first letter alone
                                // gives the index, for example "c" maps to 2.
                                char userAnswerChar = text.toUpperCase(Locale.ENGLISH).charAt(0);
                                subTopic.setUserAnswerIndex(getChoiceIndex(userAnswerChar,subTopic.getOptions()));
                            }
                        }
                    }
                }
            }
        }
        else if (StudyUtils.isMultiChoice(topic.getSection().getCategoryCode())) {
            String answer = filterAnswer(topic, subTopicIndex);
            topic.getOptionAnswer().get(subTopicIndex).setAnswer(answer);
            if (!TextUtils.isEmpty(answer)){
                // 必须得大写，否则对应不上
                String answerUper= answer.toUpperCase(Locale.ENGLISH);
                subTopic.setAnswerIndexArray(getMutiChoiceIndex(answerUper,subTopic.getOptions()));
            }
            if (answerRecordInfo!=null&&!ListUtils.isEmpty(answerRecordInfo.getAnswerRecordDetails())){
                for (int i=0;i<answerRecordInfo.getAnswerRecordDetails().size();i++){
                    AnswerRecordDetail answerRecode = answerRecordInfo.getAnswerRecordDetails().get(i);
                    if (answerRecode.getTopic().getId().trim().equals(topic.getTopicId().trim())
                            &&subTopicIndex == answerRecode.getTopic().getSubTopicSort()-1){
                        setSubTopicInfo(topic, subTopic, answerRecode);
                        String userAnwer = answerRecode.getAnswer();
                        if (!TextUtils.isEmpty(userAnwer)){
                            VacationHomeworkSavaOneAnswerModel model = parserUserAnswersModel(userAnwer);
                            subTopic.setUserAnswerModel(model);
                            String text = model.getText();
                            if (!TextUtils.isEmpty(text)){
                                // 必须得大写，否则对应不上
                                List<Integer> userAnswerList = getMutiChoiceIndex(text.toUpperCase(Locale.ENGLISH),subTopic.getOptions());
                                if (userAnswerList!=null){
                                    subTopic.setUserAnswerIndexArray(userAnswerList);
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // Non-choice topics show their options inside desc, each as "id. text" followed by a
            // paragraph break; the leading break separates the options from the question text.
            StringBuilder subDesc = new StringBuilder();
            if(!ListUtils.isEmpty(optionList)){
                subDesc.append("<p></p>");
                for (OptionInfo option : optionList) {
                    subDesc.append(option.getId()).append(". ")
                            .append(option.getDesc() == null || option.getDesc().equals("null") ? "" : option.getDesc())
                            .append("<p></p>");
                }
            }
            // Replaces the desc set above with the same prefix and question text, plus the option
            // lines.
            topic.setDesc(desc + subTopic.getDesc() + subDesc.toString());
            if (answerRecordInfo!=null&&!ListUtils.isEmpty(answerRecordInfo.getAnswerRecordDetails())){
                for (int i=0;i<answerRecordInfo.getAnswerRecordDetails().size();i++){
                    AnswerRecordDetail answerRecode = answerRecordInfo.getAnswerRecordDetails().get(i);
                    if (answerRecode.getTopic().getId().trim().equals(topic.getTopicId().trim())
                            &&subTopicIndex == answerRecode.getTopic().getSubTopicSort()-1){
                        setSubTopicInfo(topic, subTopic, answerRecode);
                        String userAnwer = answerRecode.getAnswer();
                        if (!TextUtils.isEmpty(userAnwer)){
                            VacationHomeworkSavaOneAnswerModel model = parserUserAnswersModel(userAnwer);
                            subTopic.setUserAnswerModel(model);
                            String text = model.getText();
                            if (!TextUtils.isEmpty(text)){
                                // Free-text answers are kept as text; no option index is derived
                                // from them.
                                subTopic.setUserTextAnswer(text);
                            }

                        }
                    }
                }
            }
        }
        return topic;
    }

    /**
     * Copies one answer record's marks onto a sub-topic. The topic score is shared evenly, for
     * example 10 points over 2 sub-topics gives 5 each. The result type and the submit flag are
     * set on the whole topic, so with several sub-topics the last matched record's result stands.
     */
    private static void setSubTopicInfo(CommonTopic topic, CommonSubTopic subTopic,
                                        AnswerRecordDetail answerRecode) {
        subTopic.setScore(topic.getScore()/topic.getSubTopics().size());
        subTopic.setMarkScore(answerRecode.getMarkScore());
        subTopic.setClazzCorrectRatio(answerRecode.getClazzCorrectRatio());
        subTopic.setClazzAvaMarkScore(answerRecode.getClazzAvaMarkScore());
        subTopic.setIsHandup(answerRecode.getIsHandup());
        subTopic.setCommentInfo(answerRecode.getComment());
        subTopic.setIsHandup(answerRecode.getIsHandup());
        topic.setResultType(answerRecode.getResult());
        topic.setIsSubmit(true);
    }

    /**
     * Returns null when optionAnswer is null or has no entry at the index. The regex removes
     * opening and closing tags, so "<p>A</p>" becomes "A".
     */
    private static String filterAnswer(CommonTopic topic, int subTopicIndex) {
        // 去掉答案中的html标签
        return topic.getOptionAnswer() != null && topic.getOptionAnswer().size() > subTopicIndex ?
                topic.getOptionAnswer().get(subTopicIndex).getAnswer().replaceAll("</?[^>]+>", "") : null;
    }

    /**
     * Returns null when "homeworkTitle" is absent or cannot be read as a string.
     */
    private static String getHomeworkTitle(JSONObject jObj) {
        if (jObj.has("homeworkTitle")) {
            try {
                return jObj.getString("homeworkTitle");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns "nowTime" as the raw string; no parsing into a time value happens here.
     */
    private static String getServerTime(JSONObject jObj) {
        if (jObj.has("nowTime")) {
            try {
                return jObj.getString("nowTime");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Reads "topicPackages" as a list of packages; any Gson failure is printed and gives null.
     */
    private static ArrayList<CommonTopicPackage> getTopicPackageList(JSONObject jObj) {
        if (jObj.has("topicPackages")) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(jObj.getString("topicPackages"),
                        new TypeToken<List<CommonTopicPackage>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Returns null when "homework" is missing or does not fit HomeworkInfo.
     */
    private static HomeworkInfo getHomeworkInfo(JSONObject jObj){
        if (jObj.has("homework")) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(jObj.getString("homework"),HomeworkInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Used by parseTopicList, where the records sit in the same response under
     * "answerRecordDetail".
     */
    private static AnswerRecordInfo getAnswerRecordInfo(JSONObject jObj){
        if (jObj.has("answerRecordDetail")) {
            try{
                Gson gson = new Gson();
                return gson.fromJson(jObj.getString("answerRecordDetail"),AnswerRecordInfo.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 用于解析有题目答案数据的报告类
     */
    public static AnswerRecordInfo getAnswerRecordInfo2(String jsonString) {
        // Public entry point for a standalone answer JSON; returns null for malformed JSON or a
        // missing "answerRecords" key.
        AnswerRecordInfo answerRecordInfo2 = null;
        try {
            JSONObject jObj = new JSONObject(jsonString);
            answerRecordInfo2 = getAnswerRecordInfo2(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerRecordInfo2;
    }
    /**
     * Reads "answerRecords", the key that parseTopicList2 expects in its separate answer response.
     */
    private static AnswerRecordInfo getAnswerRecordInfo2(JSONObject jObj){
        if (jObj.has("answerRecords")) {
            try{
                Gson gson = new Gson();
                return gson.fromJson(jObj.getString("answerRecords"),AnswerRecordInfo.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Gson parse errors are not caught here. They propagate to parseTopicList or parseTopicList2,
     * whose catch then returns null for the whole parse.
     */
    private static VacationHomeworkSavaOneAnswerModel parserUserAnswersModel(String str){
        return new Gson()
                .fromJson(str, VacationHomeworkSavaOneAnswerModel.class);
    }

    /**
     * Maps a letter to an option index by walking 'A', 'B' and so on alongside the options.
     * Returns -1 for characters below 'A' or when there are no options. A letter past the last
     * option, or any character above 'A' that never matches (lowercase, for instance), yields the
     * last index. With four options, 'C' gives 2, 'F' gives 3 and 'c' gives 3, which is why
     * callers upper-case first.
     */
    private static int getChoiceIndex(char answerChar, List<OptionInfo> options){
        //不是以A开头的字母的话不能转换
        if ((answerChar<'A') || options == null || options.size() == 0){
            return -1;
        }

        char AChar = 'A';
        int lastIndex = -1;
        for (int i = 0;i < options.size();i++){
            lastIndex = i;
            if (answerChar == AChar){
                return i;
            }
            ++AChar;
        }
        //没有匹配的选项时返回最后一个选项的下标
        return lastIndex;
    }
    /**
     * Maps each character to an index and keeps only the non-negative ones, in order and with
     * repeats. Example: "A,C" with four options gives [0, 2]. Returns null for an empty answer or
     * when there are no options.
     */
    private static ArrayList<Integer> getMutiChoiceIndex(String answer,List<OptionInfo> options){
        ArrayList<Integer> answerList = null;
        if (TextUtils.isEmpty(answer) || options == null || options.size() == 0){
            return answerList;
        }
        else {
            answerList = new ArrayList<Integer>();
        }
        for(int i = 0; i < answer.length(); i++){
            int index = getChoiceIndex(answer.charAt(i),options);
            if (index>=0) {
                answerList.add(index);
            }
        }
        return answerList;
    }



    /**
     * Rebuilds the options as new OptionInfo objects, with index set to each one's position. A
     * null or empty input yields four options A to D with no text. Otherwise each option keeps its
     * text and id, and blank ids take letters from a counter that only advances on blanks, so ids
     * "", "X", "" become "A", "X", "B".
     */
    private static ArrayList<OptionInfo> vacationOptions2OptionInfo(List<OptionInfo> vOptions) {
        ArrayList<OptionInfo> options;
        //没有选项时生成选项
        if(vOptions != null && vOptions.size() != 0)
        {
            options = new ArrayList<OptionInfo>();
        }
        else {
            //创建固定的四个选项
            options = new ArrayList<OptionInfo>();
            char singleOpt = 'A';
            // The default set has no descriptions, so it only supplies letters for index mapping
            // by getChoiceIndex.
            for (int i = 0; i < 4; i++) {
                OptionInfo opt = new OptionInfo();
                opt.setId(String.valueOf(singleOpt));
                singleOpt++;
                opt.setIndex(i);
                options.add(opt);
            }
            //下面的直接返回，不执行
            return options;
        }
        char singleOpt = 'A';
        for (int i = 0; i < vOptions.size(); i++) {
            OptionInfo vOpt = vOptions.get(i);
            OptionInfo opt = new OptionInfo();
            opt.setDesc(vOpt.getDesc());
            if (TextUtils.isEmpty(vOpt.getId())) {
                opt.setId(String.valueOf(singleOpt));
                singleOpt++;
            }
            else {
                opt.setId(vOpt.getId());
            }
            opt.setIndex(i);
            options.add(opt);
        }
        return options;
    }
}
