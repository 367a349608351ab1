package com.zaltator.ets.utils;

import android.content.Context;

import com.zaltator.ets.listener.OnRwCompositionMarkListener;
import com.zaltator.ets.model.bean.CompositionDraftBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.composition.CompositionMarkRequest;
import com.zaltator.ets.request.composition.CompositionScoreDetailRes;
import com.zaltator.ets.request.homework.HomeworkInfoRwRes;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.request.homework.struct.WorkQuestionBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 读写（组合题、作文）试卷结构的处理：给结构里的每个空填上所属部分与题目，合并本地作答，
 * 整理要上传的作答与作文草稿，写回服务端保存的作答与得分，计算完成度。
 * A blank's answer counts as saved when it equals its syncedAnswer (the last answer the server
 * took).
 */
public class RwUtils {

    /** 作文未写时的得分标记 */
    private static final float COMPOSITION_NOT_WRITTEN = -2;

    // ---- 结构 ----

    /**
     * @return every part of the paper: the combination parts, then the writing parts
     */
    private static List<WorkCombinationBean> getAllParts(HomeworkStructRes res) {
        List<WorkCombinationBean> parts = new ArrayList<>();
        if (res != null) {
            parts.addAll(res.getCombination());
            parts.addAll(res.getComposition());
        }
        return parts;
    }

    private static boolean isCompositionPart(HomeworkStructRes res, WorkCombinationBean part) {
        return part.isComposition() || res.getComposition().contains(part);
    }

    /**
     * @return the blanks to answer of a question: the sub-questions of a blank that has them, else
     * the blank itself
     */
    private static List<WorkInfoBean> getAnswerInfos(WorkQuestionBean question) {
        List<WorkInfoBean> infos = new ArrayList<>();
        for (WorkInfoBean info : question.getInfo()) {
            if (info.getSub_question_info().isEmpty()) {
                infos.add(info);
            } else {
                infos.addAll(info.getSub_question_info());
            }
        }
        return infos;
    }

    /**
     * Prepares a paper structure from the server for the screens: each question gets its part's
     * name and total point and the number of its first blank in the part; each blank gets its
     * part, its question and its number in the question; a writing blank not written yet is
     * marked so. Homework (isWork) and practice papers are prepared alike.
     */
    public static void dealRwStructData(HomeworkStructRes res, boolean isWork) {
        if (res == null) {
            return;
        }
        for (WorkCombinationBean part : getAllParts(res)) {
            boolean isComposition = isCompositionPart(res, part);
            int startIndex = 0;
            for (WorkQuestionBean question : part.getQuestion()) {
                question.setCombinationName(part.getName());
                question.setCombinationTotalPoint(part.getTotal_point());
                question.setCurStartIndex(startIndex);
                int index = 0;
                for (WorkInfoBean info : question.getInfo()) {
                    initInfo(info, part, question, index, false, isComposition);
                    for (WorkInfoBean sub : info.getSub_question_info()) {
                        initInfo(sub, part, question, index, true, isComposition);
                        index++;
                    }
                    if (info.getSub_question_info().isEmpty()) {
                        index++;
                    }
                }
                startIndex += question.getStructInfoSize();
            }
        }
    }

    private static void initInfo(WorkInfoBean info, WorkCombinationBean part, WorkQuestionBean question,
                                 int index, boolean isSub, boolean isComposition) {
        info.setmCombinationId(part.getId());
        info.setmQuestionId(question.getId());
        info.setPartIndexOfQuestion(index);
        info.setSub(isSub);
        if (isComposition && StringUtils.strEmpty(info.getExamAnswer())) {
            info.setCurPoint(COMPOSITION_NOT_WRITTEN);
        }
    }

    /**
     * Takes the user's answers, saved state and scores of the kept structure (oldRes) into the
     * one just loaded (newRes), blank by blank.
     */
    public static void changeHomeworkStructRes(HomeworkStructRes newRes, HomeworkStructRes oldRes) {
        if (newRes == null || oldRes == null) {
            return;
        }
        for (WorkCombinationBean part : getAllParts(newRes)) {
            for (WorkQuestionBean question : part.getQuestion()) {
                for (WorkInfoBean info : getAnswerInfos(question)) {
                    WorkInfoBean old = findInfo(oldRes, part.getId(), question.getId(), info.getOrder());
                    if (old != null) {
                        info.setExamAnswer(old.getExamAnswer());
                        info.setSyncedAnswer(old.getSyncedAnswer());
                        info.setCurPoint(old.getCurPoint());
                    }
                }
            }
        }
    }

    /**
     * Same as changeHomeworkStructRes(newRes, oldRes), for homework (isWork) and practice papers.
     */
    public static void changeHomeworkStructRes(HomeworkStructRes newRes, HomeworkStructRes oldRes, boolean isWork) {
        changeHomeworkStructRes(newRes, oldRes);
    }

    private static WorkInfoBean findInfo(HomeworkStructRes res, String combinationId, String questionId, String order) {
        for (WorkCombinationBean part : getAllParts(res)) {
            if (!StringUtils.equals2Str(part.getId(), combinationId)) {
                continue;
            }
            for (WorkQuestionBean question : part.getQuestion()) {
                if (!StringUtils.equals2Str(question.getId(), questionId)) {
                    continue;
                }
                for (WorkInfoBean info : getAnswerInfos(question)) {
                    if (StringUtils.equals2Str(info.getOrder(), order)) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return the parts of the paper as its detail page lists them
     */
    public static List<WorkCombinationBean> getRwSyncDetailData(HomeworkStructRes res) {
        return getAllParts(res);
    }

    // ---- 作答上传 ----

    private static boolean isAnswerNotSynced(WorkInfoBean info) {
        return !StringUtils.strEmpty(info.getExamAnswer())
                && !StringUtils.equals2Str(info.getExamAnswer(), info.getSyncedAnswer());
    }

    /**
     * @return true when a blank (not of a writing part) has an answer the server has not taken
     */
    public static boolean isRwHasCommitAnswer(HomeworkStructRes res) {
        for (WorkCombinationBean part : getAllParts(res)) {
            if (isCompositionPart(res, part)) {
                continue;
            }
            for (WorkQuestionBean question : part.getQuestion()) {
                for (WorkInfoBean info : getAnswerInfos(question)) {
                    if (isAnswerNotSynced(info)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return the answers to upload with clientTime: every answered blank when all, else those the
     * server has not taken; writing parts left out
     */
    public static List<ReadWriteSyncAnswerBean> getRwCommitDetailList(HomeworkStructRes res, String clientTime, boolean all) {
        return getRwCommitDetailList(res, clientTime, all, "");
    }

    /**
     * As getRwCommitDetailList(res, clientTime, all), for the part combinationId only (every part
     * when it is empty).
     */
    public static List<ReadWriteSyncAnswerBean> getRwCommitDetailList(HomeworkStructRes res, String clientTime,
                                                                      boolean all, String combinationId) {
        List<ReadWriteSyncAnswerBean> list = new ArrayList<>();
        for (WorkCombinationBean part : getAllParts(res)) {
            if (isCompositionPart(res, part) || !isInScope(part, combinationId)) {
                continue;
            }
            for (WorkQuestionBean question : part.getQuestion()) {
                for (WorkInfoBean info : getAnswerInfos(question)) {
                    boolean answered = !StringUtils.strEmpty(info.getExamAnswer());
                    if (all ? answered : isAnswerNotSynced(info)) {
                        list.add(toSyncBean(part, question, info, clientTime));
                    }
                }
            }
        }
        return list;
    }

    private static boolean isInScope(WorkCombinationBean part, String combinationId) {
        return StringUtils.strEmpty(combinationId) || StringUtils.equals2Str(part.getId(), combinationId);
    }

    private static ReadWriteSyncAnswerBean toSyncBean(WorkCombinationBean part, WorkQuestionBean question,
                                                      WorkInfoBean info, String clientTime) {
        ReadWriteSyncAnswerBean bean = new ReadWriteSyncAnswerBean();
        bean.setCombination_id(part.getId());
        bean.setQuestion_id(question.getId());
        bean.setOrder(info.getOrder());
        bean.setAnswer(info.getExamAnswer());
        bean.setClient_time(clientTime);
        info.setCommit(clientTime);
        return bean;
    }

    /**
     * Marks the answers uploaded with clientTime (every answered blank when all, else those the
     * server had not taken) as taken by the server, each as it was sent (writing parts left out).
     */
    public static void resetHomeworkStructResTime(HomeworkStructRes res, String clientTime, boolean all) {
        resetHomeworkStructResTime(res, clientTime, all, "");
    }

    /**
     * As resetHomeworkStructResTime(res, clientTime, all), for the part combinationId only (every
     * part when it is empty).
     */
    public static void resetHomeworkStructResTime(HomeworkStructRes res, String clientTime, boolean all,
                                                  String combinationId) {
        for (WorkCombinationBean part : getAllParts(res)) {
            if (isCompositionPart(res, part) || !isInScope(part, combinationId)) {
                continue;
            }
            for (WorkQuestionBean question : part.getQuestion()) {
                for (WorkInfoBean info : getAnswerInfos(question)) {
                    if (isSentAt(info, clientTime)
                            && (all || !StringUtils.equals2Str(info.getCommitAnswer(), info.getSyncedAnswer()))) {
                        info.setSyncedAnswer(info.getCommitAnswer());
                    }
                }
            }
        }
    }

    /**
     * @return the writing drafts (of the part combinationId, or of every writing part when it is
     * empty) the server has not taken, to upload with clientTime
     */
    public static List<ReadWriteSyncAnswerBean> getRwCommitCompositionDetailList(HomeworkStructRes res,
                                                                                 String combinationId,
                                                                                 String clientTime) {
        List<ReadWriteSyncAnswerBean> list = new ArrayList<>();
        for (WorkCombinationBean part : getAllParts(res)) {
            if (!isCompositionPart(res, part) || !isInScope(part, combinationId)) {
                continue;
            }
            for (WorkQuestionBean question : part.getQuestion()) {
                for (WorkInfoBean info : getAnswerInfos(question)) {
                    if (isAnswerNotSynced(info)) {
                        list.add(toSyncBean(part, question, info, clientTime));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Marks the writing drafts uploaded with clientTime as taken by the server, each as it was sent.
     */
    public static void resetStructResCompositonTime(HomeworkStructRes res, String clientTime) {
        for (WorkCombinationBean part : getAllParts(res)) {
            if (!isCompositionPart(res, part)) {
                continue;
            }
            for (WorkQuestionBean question : part.getQuestion()) {
                for (WorkInfoBean info : getAnswerInfos(question)) {
                    if (isSentAt(info, clientTime)) {
                        info.setSyncedAnswer(info.getCommitAnswer());
                    }
                }
            }
        }
    }

    /**
     * @return true when the blank went out in the upload list of clientTime
     */
    private static boolean isSentAt(WorkInfoBean info, String clientTime) {
        return !StringUtils.strEmpty(clientTime) && StringUtils.equals2Str(clientTime, info.getCommitTime());
    }

    // ---- 服务端数据写回 ----

    /**
     * Takes the answers the server keeps (with their scores) into the structure. isLast: they are
     * of the last finished attempt, so they only fill blanks not answered now.
     */
    public static void dealHomeWorkInfoData(List<ReadWriteSyncAnswerBean> score, HomeworkStructRes res, boolean isLast) {
        if (score == null || res == null) {
            return;
        }
        for (ReadWriteSyncAnswerBean bean : score) {
            WorkInfoBean info = findInfo(res, bean.getCombination_id(), bean.getQuestion_id(), bean.getOrder());
            if (info == null || (isLast && !StringUtils.strEmpty(info.getExamAnswer()))) {
                continue;
            }
            info.setExamAnswer(bean.getAnswer());
            if (!isLast) {
                info.setSyncedAnswer(bean.getAnswer());
            }
            if (!StringUtils.strEmpty(bean.getPoint())) {
                info.setCurPoint(StringUtils.parseFloat(bean.getPoint()));
            }
        }
    }

    /**
     * When the current attempt is not finished, shows the answers of the last finished attempt in
     * the blanks not answered now.
     */
    public static void dealHomeWorkLastData(HomeworkInfoRwRes data, HomeworkStructRes res) {
        if (data == null || data.getLast_complete() == null
                || StringUtils.parseInt(data.getComplete()) >= EtsConstant.MAX_COMPLETE_PROG) {
            return;
        }
        dealHomeWorkInfoData(data.getLast_complete().getScore(), res, true);
    }

    /**
     * Takes the writing drafts the server keeps into the writing parts (draft composition_id is the
     * part, seq_id its question; a draft without seq_id goes to the part's first question).
     */
    public static void dealComposition_draft(List<CompositionDraftBean> drafts, HomeworkStructRes res) {
        if (drafts == null || res == null) {
            return;
        }
        for (CompositionDraftBean draft : drafts) {
            for (WorkCombinationBean part : getAllParts(res)) {
                if (!isCompositionPart(res, part) || !StringUtils.equals2Str(part.getId(), draft.getComposition_id())) {
                    continue;
                }
                for (WorkQuestionBean question : part.getQuestion()) {
                    if (!StringUtils.strEmpty(draft.getSeq_id()) && !StringUtils.equals2Str(question.getId(), draft.getSeq_id())) {
                        continue;
                    }
                    List<WorkInfoBean> infos = getAnswerInfos(question);
                    if (!infos.isEmpty()) {
                        infos.get(0).setExamAnswer(draft.getText());
                        infos.get(0).setSyncedAnswer(draft.getText());
                    }
                    break;
                }
            }
        }
    }

    // ---- 完成度 ----

    /**
     * @return the share (percent) of the paper's blanks the user answered
     */
    public static int getRwCurrentComplete(HomeworkStructRes res) {
        int total = 0;
        int answered = 0;
        for (WorkCombinationBean part : getAllParts(res)) {
            for (WorkQuestionBean question : part.getQuestion()) {
                for (WorkInfoBean info : getAnswerInfos(question)) {
                    total++;
                    if (!StringUtils.strEmpty(info.getExamAnswer())) {
                        answered++;
                    }
                }
            }
        }
        return total == 0 ? 0 : answered * EtsConstant.MAX_COMPLETE_PROG / total;
    }

    // ---- 交卷 ----

    /**
     * @return the questions of each part (of the part combinationId only when it is given), one
     * list per part that has questions, as the hand-in and answer cards show them
     */
    public static List<List<WorkQuestionBean>> parseStruct2PartList(HomeworkStructRes res, String combinationId) {
        List<List<WorkQuestionBean>> partList = new ArrayList<>();
        for (WorkCombinationBean part : getAllParts(res)) {
            if (isInScope(part, combinationId) && !part.getQuestion().isEmpty()) {
                partList.add(new ArrayList<>(part.getQuestion()));
            }
        }
        return partList;
    }

    /**
     * @return true when every blank (of the part combinationId, or of the paper) has an answer
     */
    public static boolean isAllPraticed(HomeworkStructRes res, String combinationId) {
        for (WorkCombinationBean part : getAllParts(res)) {
            if (!isInScope(part, combinationId)) {
                continue;
            }
            for (WorkQuestionBean question : part.getQuestion()) {
                for (WorkInfoBean info : getAnswerInfos(question)) {
                    if (StringUtils.strEmpty(info.getExamAnswer())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * @return the written compositions (of the part combinationId, or of every writing part) to
     * hand in for marking
     */
    public static List<ReadWriteSyncAnswerBean> getRwCompositionMarkList(HomeworkStructRes res, String combinationId) {
        List<ReadWriteSyncAnswerBean> list = new ArrayList<>();
        for (WorkCombinationBean part : getAllParts(res)) {
            if (!isCompositionPart(res, part) || !isInScope(part, combinationId)) {
                continue;
            }
            for (WorkQuestionBean question : part.getQuestion()) {
                for (WorkInfoBean info : getAnswerInfos(question)) {
                    if (!StringUtils.strEmpty(info.getExamAnswer())) {
                        ReadWriteSyncAnswerBean bean = new ReadWriteSyncAnswerBean();
                        bean.setCombination_id(part.getId());
                        bean.setQuestion_id(question.getId());
                        bean.setOrder(info.getOrder());
                        bean.setAnswer(info.getExamAnswer());
                        list.add(bean);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Hands the compositions of markList in for marking one after the other (a homework's when
     * homeworkId is given, else the paper examId's); the listener hears of the end or of the first
     * failure.
     */
    public static void dealRwCompositionMark(final Context context, final List<ReadWriteSyncAnswerBean> markList,
                                             final String resId, final String examId, final String homeworkId,
                                             final OnRwCompositionMarkListener listener) {
        if (markList.isEmpty()) {
            listener.onSuccess();
            return;
        }
        ReadWriteSyncAnswerBean bean = markList.get(0);
        CompositionMarkRequest request = new CompositionMarkRequest(context);
        request.setResource_id(resId);
        request.setExam_id(examId);
        request.setHomework_id(homeworkId);
        request.setComposition_id(bean.getCombination_id());
        request.setSeq_id(bean.getQuestion_id());
        request.setOrder(bean.getOrder());
        request.setText(bean.getAnswer());
        request.setUiDataListener(new UIDataListener<CompositionScoreDetailRes>() {
            @Override
            public void onSuccess(CompositionScoreDetailRes data) {
                dealRwCompositionMark(context, markList.subList(1, markList.size()), resId, examId, homeworkId, listener);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }
        });
        request.sendPostRequest();
    }

    // ---- 题目页数据 ----

    /**
     * @return the question for its pages: {"id","type","content","name" (its part),"total_point"
     * (its part's)}
     */
    public static String getQuestionJsonStr(WorkQuestionBean question) {
        JSONObject o = new JSONObject();
        try {
            o.put("id", question.getId());
            o.put("type", question.getType());
            o.put("content", question.getContent() == null ? "" : question.getContent());
            o.put("name", question.getCombinationName());
            o.put("total_point", (double) question.getCombinationTotalPoint());
        } catch (JSONException e) {
            FileLogUtils.i("RwUtils", "getQuestionJsonStr " + e.getMessage());
        }
        return o.toString();
    }

    /**
     * @return one blank for its page: {"order","point","num" (its number in the question, from 1),
     * "sub":[its sub-questions...]}
     */
    public static String getInfoJsonStr(WorkInfoBean info) {
        return infoJson(info).toString();
    }

    private static JSONObject infoJson(WorkInfoBean info) {
        JSONObject o = new JSONObject();
        try {
            o.put("order", info.getOrder());
            o.put("point", (double) info.getPoint());
            o.put("num", info.getPartIndexOfQuestion() + 1);
            JSONArray subs = new JSONArray();
            for (WorkInfoBean sub : info.getSub_question_info()) {
                subs.put(infoJson(sub));
            }
            o.put("sub", subs);
        } catch (JSONException e) {
            FileLogUtils.i("RwUtils", "infoJson " + e.getMessage());
        }
        return o;
    }

    /**
     * @return the question's first blank for the main panel ("{}" without one)
     */
    public static String getRwQuestionFirstInfoJsonStr(WorkQuestionBean question) {
        return question.getInfo().isEmpty() ? "{}" : getInfoJsonStr(question.getInfo().get(0));
    }

    /**
     * @return the user's answers to the blanks of the question: [{"order","answer"}...]
     */
    public static String getRwExamMainPanelAnswerJsonStr(WorkQuestionBean question) {
        JSONArray array = new JSONArray();
        for (WorkInfoBean info : getAnswerInfos(question)) {
            array.put(answerJson(info, false));
        }
        return array.toString();
    }

    /**
     * @return a blank's answer with its key and its point: {"order","answer","right_answer",
     * "point","total_point"}
     */
    public static String getRwInfoAnswerJsonStr(WorkInfoBean info) {
        return answerJson(info, true).toString();
    }

    private static JSONObject answerJson(WorkInfoBean info, boolean withKey) {
        JSONObject o = new JSONObject();
        try {
            o.put("order", info.getOrder());
            o.put("answer", info.getExamAnswer() == null ? "" : info.getExamAnswer());
            if (withKey) {
                o.put("right_answer", info.getAnswer() == null ? "" : info.getAnswer());
                o.put("point", (double) Math.max(info.getCurPoint(), 0));
                o.put("total_point", (double) info.getPoint());
            }
        } catch (JSONException e) {
            FileLogUtils.i("RwUtils", "answerJson " + e.getMessage());
        }
        return o;
    }

    /**
     * @return the answers, keys and points of every blank of the question, for its answer page
     */
    public static String getRwAnsMpTaskReadJsonStr(WorkQuestionBean question) {
        JSONArray array = new JSONArray();
        for (WorkInfoBean info : getAnswerInfos(question)) {
            array.put(answerJson(info, true));
        }
        return array.toString();
    }

    /**
     * @return the answer, key and point of one sub-question, for its answer page: [{...}]
     */
    public static String getRwAnsSpTaskReadJsonStr(WorkInfoBean info) {
        return new JSONArray().put(answerJson(info, true)).toString();
    }

    /**
     * @return the blanks the sub panel of a question shows, one page each
     */
    public static List<WorkInfoBean> getRwExamSpData(WorkQuestionBean question) {
        return getAnswerInfos(question);
    }

    /**
     * @return the blanks the answer sub panel of a question shows, one page each
     */
    public static List<WorkInfoBean> getRwAnswerSpData(WorkQuestionBean question) {
        return getAnswerInfos(question);
    }
}
