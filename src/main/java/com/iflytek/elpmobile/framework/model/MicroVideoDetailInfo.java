package com.iflytek.elpmobile.framework.model;

/**
 * A micro video that explains a question, as QuestionInfo holds it.
 */
public class MicroVideoDetailInfo extends BaseVideoDetailInfo {
}
