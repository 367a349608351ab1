/*
 * Fixed key name strings, grouped per use: shared keys for error code, error info, token and
 * result, and keys for a recommended-topics response.
 */
package com.iflytek.elpmobile.framework.network;

public interface TagConstants {
    public interface Base {
        public static final String errorCode = "errorCode";
        public static final String errorInfo = "errorInfo";
        public static final String token = "token";
        public static final String result = "result";
    }

    public interface GetRemomendTopics {
        public static final String topicMap = "topicMap";
        public static final String currentLevel = "currentLevel";
        public static final String knowledgeCode = "knowledgeCode";
    }
}
