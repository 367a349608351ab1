/*
 * Gson-mapped tree of an assembled paper: a scoring mode and exam types, each holding exams that
 * in turn hold question entries with evaluation and engine settings. Orders, counts and scores are
 * kept as strings, and PaperStructBean parses question count and score when it builds a section
 * item from a QuestionListBean. Each list getter swaps a null list for an empty stored one, so
 * walking the tree from top to bottom never meets a null list.
 */
package com.zaltator.ets.model.mock;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新版组卷试卷结构数据bean
 * 模板和内容解析bean
 */
public class TemplateResBean implements Serializable {
    //组卷打分方式
    @SerializedName("set_score")
    private String setScore;
    /**
     * JSON key "exam_type_list"; if absent, the getter supplies an empty list.
     */
    @SerializedName("exam_type_list")
    private List<ExamTypeListBean> examTypeList;

    public String getSetScore() {
        return setScore;
    }

    public void setSetScore(String setScore) {
        this.setScore = setScore;
    }

    /**
     * The created list is stored, so items added through the returned list stay on this bean; a
     * list passed to the setter is held as given.
     */
    public List<ExamTypeListBean> getExamTypeList() {
        if (examTypeList == null) {
            examTypeList = new ArrayList<>();
        }
        return examTypeList;
    }

    public void setExamTypeList(List<ExamTypeListBean> examTypeList) {
        this.examTypeList = examTypeList;
    }

    /**
     * One exam type with its name, score, count and the exams under it.
     */
    public static class ExamTypeListBean implements Serializable {
        //大题题型顺序
        @SerializedName("exam_type_order")
        private String examTypeOrder;
        //大题名称
        @SerializedName("exam_type_name")
        private String examTypeName;
        //大题分值
        @SerializedName("exam_type_score")
        private String examTypeScore;
        //大题题量
        @SerializedName("exam_type_count")
        private String examTypeCount;
        /**
         * JSON key "exam_list"; null becomes an empty list through the getter.
         */
        @SerializedName("exam_list")
        private List<ExamListBean> examList;

        public String getExamTypeOrder() {
            return examTypeOrder;
        }

        public void setExamTypeOrder(String examTypeOrder) {
            this.examTypeOrder = examTypeOrder;
        }

        public String getExamTypeName() {
            return examTypeName;
        }

        public void setExamTypeName(String examTypeName) {
            this.examTypeName = examTypeName;
        }

        public String getExamTypeScore() {
            return examTypeScore;
        }

        public void setExamTypeScore(String examTypeScore) {
            this.examTypeScore = examTypeScore;
        }

        public String getExamTypeCount() {
            return examTypeCount;
        }

        public void setExamTypeCount(String examTypeCount) {
            this.examTypeCount = examTypeCount;
        }

        public List<ExamListBean> getExamList() {
            if (examList == null) {
                examList = new ArrayList<>();
            }
            return examList;
        }

        public void setExamList(List<ExamListBean> examList) {
            this.examList = examList;
        }
    }

    /**
     * One exam within a type, with its id, score, repeat count and question entries.
     */
    public static class ExamListBean implements Serializable {
        //大题内小题顺序号
        @SerializedName("exam_order")
        private String examOrder;
        //小题的题目ID
        @SerializedName("exam_id")
        private String examId;
        //小题分值
        @SerializedName("exam_score")
        private String examScore;
        //小题重复数目
        @SerializedName("exam_count")
        private String examCount;
        /**
         * JSON key "question_list"; null becomes an empty list through the getter.
         */
        @SerializedName("question_list")
        private List<QuestionListBean> questionList;

        public String getExamOrder() {
            return examOrder;
        }

        public void setExamOrder(String examOrder) {
            this.examOrder = examOrder;
        }

        public String getExamId() {
            return examId;
        }

        public void setExamId(String examId) {
            this.examId = examId;
        }

        public String getExamScore() {
            return examScore;
        }

        public void setExamScore(String examScore) {
            this.examScore = examScore;
        }

        public String getExamCount() {
            return examCount;
        }

        public void setExamCount(String examCount) {
            this.examCount = examCount;
        }

        public List<QuestionListBean> getQuestionList() {
            if (questionList == null) {
                questionList = new ArrayList<>();
            }
            return questionList;
        }

        public void setQuestionList(List<QuestionListBean> questionList) {
            this.questionList = questionList;
        }
    }

    /**
     * Source of a section item: PaperStructBean reads order, count, score, evaluation type and
     * engine settings from it.
     */
    public static class QuestionListBean implements Serializable {
        //小题问题id编号
        @SerializedName("question_order")
        private String questionOrder;
        //评测数据重复次数
        @SerializedName("question_count")
        private String questionCount;
        //评测数据分值
        @SerializedName("question_score")
        private String questionScore;
        //h5评测接口传值参数
        @SerializedName("evaluation_type")
        private String evaluationType;
        //引擎应用领域，模拟使用
        @SerializedName("engine_area")
        private String engineArea;
        //引擎类型simulation（模拟）
        @SerializedName("engine_type")
        private String engineType;

        /**
         * Joined to the exam id with "_" to form the subid of a non-main item, so "E1" and "2"
         * give "E1_2".
         */
        public String getQuestionOrder() {
            return questionOrder;
        }

        public void setQuestionOrder(String questionOrder) {
            this.questionOrder = questionOrder;
        }

        /**
         * Parsed to the item count of a non-main section item; main items use 0.
         */
        public String getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(String questionCount) {
            this.questionCount = questionCount;
        }

        /**
         * Parsed as a float to the maximum score of a non-main section item; main items use 0.
         */
        public String getQuestionScore() {
            return questionScore;
        }

        public void setQuestionScore(String questionScore) {
            this.questionScore = questionScore;
        }

        /**
         * Copied as the category of the section item and of each of its child items.
         */
        public String getEvaluationType() {
            return evaluationType;
        }

        public void setEvaluationType(String evaluationType) {
            this.evaluationType = evaluationType;
        }

        /**
         * Used as the region only when the engine type is simulation.
         */
        public String getEngineArea() {
            return engineArea;
        }

        public void setEngineArea(String engineArea) {
            this.engineArea = engineArea;
        }

        /**
         * Compared case-insensitively with "simulation"; null or any other value leaves the item
         * non-practice with region "0".
         */
        public String getEngineType() {
            return engineType;
        }

        public void setEngineType(String engineType) {
            this.engineType = engineType;
        }
    }
}
