/*
 * Matches the category, flow-step type and caption strings read from paper json against fixed
 * constants. Each check calls equals on the constant, so a null argument returns false rather than
 * throwing. isPager is the only check that combines two inputs, deciding from type and fileparams
 * which flow steps get their own page.
 */
package com.zaltator.ets.utils;

/**
 * 试卷结构判断：题型(section category)、流程步骤类型(child paper type)与小题标题(caption)。
 * The values are those the paper packs' paper.Jason / child json files carry.
 */
public class SchemaUtils {

    // ---- 题型 category ----
    /** 朗读短文 */
    public static final String CATEGORY_READ_CHAPTER = "read_chapter";
    /** 朗读句子 */
    public static final String CATEGORY_READ_SENTENCE = "read_sentence";
    /** 朗读单词 */
    public static final String CATEGORY_READ_WORD = "read_word";
    /** 简单读词（音标、同步练习） */
    public static final String CATEGORY_SIMPLE_READER = "simple_reader";
    /** 简单表述 */
    public static final String CATEGORY_SIMPLE_EXPRESSION = "simple_expression";
    /** 情景交际 */
    public static final String CATEGORY_TOPIC = "topic";
    /** 选择题（答案键 "choose"） */
    public static final String CATEGORY_CHOOSE = "choose";
    /** 填空/填选 */
    public static final String CATEGORY_FILL = "fill";
    /** 听力判断 */
    public static final String CATEGORY_LISTEN_JUDGE = "listen_judge";
    /** 听歌词 */
    public static final String CATEGORY_LISTENING_LYRICS = "listening_lyrics";
    /** 勾选确认（答对即 "1"） */
    public static final String CATEGORY_CHECK = "check";
    /** 执行流：整个大题按一个流程执行 */
    public static final String CATEGORY_EXECUTE_FLOW = "execute_flow";

    // ---- 流程步骤 type ----
    public static final String TYPE_HTML = "html";
    /**
     * Only for this type does the page decision in isPager depend on fileparams.
     */
    public static final String TYPE_VIDEO = "video";
    /**
     * isPager never counts a record step as a page.
     */
    public static final String TYPE_RECORD = "record";

    // ---- 小题 caption ----
    public static final String CAPTION_SUB_ITEM = "subitem";

    /** video 步骤的 fileparams 为 "1" 时视频在后台播放，不单独成页 */
    private static final String VIDEO_NO_PAGE = "1";

    /**
     * The match is exact and case-sensitive: "Read_chapter" or "read_chapter " with a trailing
     * space returns false.
     */
    public static boolean isReadChapter(String category) {
        return CATEGORY_READ_CHAPTER.equals(category);
    }

    public static boolean isReadSentence(String category) {
        return CATEGORY_READ_SENTENCE.equals(category);
    }

    /**
     * StringUtils.isUseMockEngine groups this with read chapter, read sentence, simple expression
     * and topic as the sections scored by the exam engine in mock exams and special training.
     */
    public static boolean isReadWord(String category) {
        return CATEGORY_READ_WORD.equals(category);
    }

    public static boolean isSimpleReader(String category) {
        return CATEGORY_SIMPLE_READER.equals(category);
    }

    public static boolean isSimpleExpression(String category) {
        return CATEGORY_SIMPLE_EXPRESSION.equals(category);
    }

    public static boolean isTopic(String category) {
        return CATEGORY_TOPIC.equals(category);
    }

    public static boolean isChooseAnswer(String category) {
        return CATEGORY_CHOOSE.equals(category);
    }

    public static boolean isFillInTheBlanks(String category) {
        return CATEGORY_FILL.equals(category);
    }

    public static boolean isListenJudge(String category) {
        return CATEGORY_LISTEN_JUDGE.equals(category);
    }

    public static boolean isListeningLyrics(String category) {
        return CATEGORY_LISTENING_LYRICS.equals(category);
    }

    public static boolean isCheckAnswer(String category) {
        return CATEGORY_CHECK.equals(category);
    }

    public static boolean wasExecuteFlow(String category) {
        return CATEGORY_EXECUTE_FLOW.equals(category);
    }

    public static boolean isHtml(String type) {
        return TYPE_HTML.equals(type);
    }

    public static boolean isVideo(String type) {
        return TYPE_VIDEO.equals(type);
    }

    public static boolean isRecord(String type) {
        return TYPE_RECORD.equals(type);
    }

    /**
     * @return true for a flow step shown as its own page: an html step, or a video step that is
     * not played in the background
     */
    public static boolean isPager(String type, String fileParams) {
        // With type "video" and fileParams null or "0", VIDEO_NO_PAGE.equals gives false, so the
        // step is a page; with "1" it is not. fileParams is ignored for html, and any other type,
        // such as record, gives false.
        return isHtml(type) || (isVideo(type) && !VIDEO_NO_PAGE.equals(fileParams));
    }

    /**
     * StringUtils.paperFinshed checks only items with this caption, and each one needs at least as
     * many history answers as its item count.
     */
    public static boolean isSubItem(String caption) {
        return CAPTION_SUB_ITEM.equals(caption);
    }
}
