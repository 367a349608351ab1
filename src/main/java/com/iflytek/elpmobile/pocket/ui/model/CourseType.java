package com.iflytek.elpmobile.pocket.ui.model;

/**
 * Course kinds by server code. originType keeps the raw code a list was opened with.
 */
public enum CourseType {
    SPECIAL(1),
    PREDICT(2);

    private final int code;
    private int originType;

    CourseType(int code) {
        this.code = code;
        this.originType = code;
    }

    /** The code as the server writes it in a chapter's courseType. */
    public String getTypeStr() {
        return String.valueOf(code);
    }

    public int getOriginType() {
        return originType;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    /**
     * The kind of a code; an unknown code gives SPECIAL when fallbackSpecial is set, else null.
     */
    public static CourseType codeToCourseType(int code, boolean fallbackSpecial) {
        for (CourseType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return fallbackSpecial ? SPECIAL : null;
    }
}
