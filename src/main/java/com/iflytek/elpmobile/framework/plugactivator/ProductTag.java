/*
 * Maps product tag strings to plugin ids; lookups scan values() in declaration order, and because
 * ZXB and ZZXX both use "zxb", one tag can reach the PAPER_ID and STUDY_ID plugins.
 */
package com.iflytek.elpmobile.framework.plugactivator;

public enum ProductTag {
    ZXB("zxb", IPlugRules.PAPER_ID),
    ZYZX("zyzx", IPlugRules.ASSIGNMENT_ID),
    RQ("rq", IPlugRules.MASTER_ID),
    KDKT("kdkt", IPlugRules.POCKET_ID),
    ZPG("zpg", IPlugRules.ZPG_ID),
    ZZXX("zxb", IPlugRules.STUDY_ID),
    TFB("tfb", IPlugRules.TFB_ID);

    private String value;
    private int plugId;

    ProductTag(String v, int id) {
        value = v;
        plugId = id;
    }

    public String getValue() {
        return value;
    }

    public int getPlugId() {
        return plugId;
    }

}
