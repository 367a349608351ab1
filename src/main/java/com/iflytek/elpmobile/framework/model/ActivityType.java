/*
 * Eight activity kinds; the enum carries no data or behaviour.
 */
package com.iflytek.elpmobile.framework.model;

public enum ActivityType {
    Study, Parse, HomeWork, Collect, KnowledgePass, PK, Summary, Vacation
}
