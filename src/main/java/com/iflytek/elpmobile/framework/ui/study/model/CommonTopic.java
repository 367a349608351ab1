/*
 * Mixes fields filled from the server's topic data with state the screens set through setters: the
 * position index, the sub-topic index, the multi-topic, retest and submit flags. clone() gives
 * each per-sub-topic copy its own primitives and references, so setIndex or setIsRetest on one
 * copy leaves the others alone. Changing an element of a shared list, such as
 * TopicFeedback.setIsSelected or OptionAnswer.setAnswer, shows up in every copy of the same topic.
 */
package com.iflytek.elpmobile.framework.ui.study.model;

import java.io.Serializable;
import java.util.List;

/**
 * A topic of a homework ("appUnifyTopicDetail"), parsed by Gson, with the state the study screens
 * keep on it: which sub-topic it stands for, whether it is retested, answered or submitted. A
 * topic of several sub-topics is cloned once per sub-topic (clone is shallow: the clones share
 * the sub-topics).
 */
public class CommonTopic implements Serializable, Cloneable {

    private String topicId;
    private String topicNum;
    private String topicSource;
    private String sourceTopicId;
    private String material;
    private String desc;
    private String analysisHtml;
    private String answerHtml;
    /**
     * Stays 0.0 when the input has no score.
     */
    private double score;
    private int quality;
    private String pigaiInstanceId;
    private Section section;
    /**
     * This list object is shared by all clones of the topic.
     */
    private List<CommonSubTopic> subTopics;
    /**
     * Shared by clones like subTopics, so setAnswer on an element is seen through every copy.
     */
    private List<OptionAnswer> optionAnswer;
    private List<TopicFeedback> topicFeedbacks;
    private List<MicroVideo> microVideos;
    private String adapteTopicType;
    private String adapteTopicPackageId;
    private boolean isEnd;
    private String resultType;
    /**
     * Set through setIndex rather than read from the topic data here; clone() copies the current
     * value, so set it on each copy after cloning.
     */
    private int index;
    /**
     * Like index, copied as is by clone(); it has to be set per copy for each copy to point at its
     * own sub-topic.
     */
    private int subTopicIndex;
    private boolean isMulityTopic;
    private boolean isMulityTopicInOne;
    private boolean isRetest;
    private boolean isSubmit;
    /**
     * Starts true for every new instance, including one built through the implicit no-arg
     * constructor, and changes only through setSubmitDone.
     */
    private boolean submitDone = true;

    /**
     * The class implements Cloneable, so Object.clone copies every field one by one.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This catch cannot trigger while the class stays Cloneable, so it turns the checked
            // exception into an error rather than making callers handle it.
            throw new AssertionError(e);
        }
    }

    /**
     * Callers have to cast the Object that clone() returns back to CommonTopic.
     */
    public String getTopicId() {
        return topicId;
    }

    public String getTopicNum() {
        return topicNum;
    }

    /** "1" for a source topic, "2" for a variant to practise */
    public String getTopicSource() {
        return topicSource;
    }

    public String getSourceTopicId() {
        return sourceTopicId;
    }

    public void setSourceTopicId(String sourceTopicId) {
        this.sourceTopicId = sourceTopicId;
    }

    public String getMaterial() {
        return material;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAnalysisHtml() {
        return analysisHtml;
    }

    public String getAnswerHtml() {
        return answerHtml;
    }

    public double getScore() {
        return score;
    }

    /** 99 for a topic answered in steps */
    public int getQuality() {
        return quality;
    }

    public String getPigaiInstanceId() {
        return pigaiInstanceId;
    }

    public Section getSection() {
        return section;
    }

    public List<CommonSubTopic> getSubTopics() {
        return subTopics;
    }

    public List<OptionAnswer> getOptionAnswer() {
        return optionAnswer;
    }

    public List<TopicFeedback> getTopicFeedbacks() {
        return topicFeedbacks;
    }

    public List<MicroVideo> getMicroVideos() {
        return microVideos;
    }

    /**
     * Replaces only this copy's reference; other clones keep the list they had.
     */
    public void setMicroVideos(List<MicroVideo> microVideos) {
        this.microVideos = microVideos;
    }

    /** "anchor" or "learn" */
    public String getAdapteTopicType() {
        return adapteTopicType;
    }

    /**
     * The package id has no getter in this class.
     */
    public void setAdapteTopicPackageId(String adapteTopicPackageId) {
        this.adapteTopicPackageId = adapteTopicPackageId;
    }

    public boolean isIsEnd() {
        return isEnd;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSubTopicIndex() {
        return subTopicIndex;
    }

    public void setSubTopicIndex(int subTopicIndex) {
        this.subTopicIndex = subTopicIndex;
    }

    public boolean isIsMulityTopic() {
        return isMulityTopic;
    }

    public void setIsMulityTopic(boolean isMulityTopic) {
        this.isMulityTopic = isMulityTopic;
    }

    public boolean isIsMulityTopicInOne() {
        return isMulityTopicInOne;
    }

    public void setIsMulityTopicInOne(boolean isMulityTopicInOne) {
        this.isMulityTopicInOne = isMulityTopicInOne;
    }

    public boolean isIsRetest() {
        return isRetest;
    }

    public void setIsRetest(boolean isRetest) {
        this.isRetest = isRetest;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(boolean isSubmit) {
        this.isSubmit = isSubmit;
    }

    public void setSubmitDone(boolean submitDone) {
        this.submitDone = submitDone;
    }

    /**
     * The topic's kind: its category code (e.g. single or multiple choice) and name.
     */
    public static class Section implements Serializable {

        /**
         * Read as a plain string; nothing here checks it against a set of codes.
         */
        private String categoryCode;
        private String categoryName;

        public String getCategoryCode() {
            return categoryCode;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }

    /**
     * The right answer of one sub-topic.
     */
    public static class OptionAnswer implements Serializable {

        private String answer;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }

    /**
     * A feedback tag a student may pick on a topic.
     */
    public static class TopicFeedback implements Serializable {

        private String name;
        /**
         * The only mutable part of a feedback; the instance lives in the list that clones share,
         * so selecting it on one copy selects it on all of them.
         */
        private boolean isSelected;

        public String getName() {
            return name;
        }

        public boolean isIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * A micro video that explains a topic.
     */
    public static class MicroVideo implements Serializable {

        private String title;
        private String url;
        private String thumbnail;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
