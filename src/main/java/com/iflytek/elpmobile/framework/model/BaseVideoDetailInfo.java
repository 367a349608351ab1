package com.iflytek.elpmobile.framework.model;

import java.io.Serializable;

/**
 * The video of a question, as QuestionInfo holds it.
 */
public class BaseVideoDetailInfo implements Serializable {
}
