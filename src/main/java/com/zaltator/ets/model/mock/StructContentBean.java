package com.zaltator.ets.model.mock;

/**
 * Target type of a new-structure paper's content.json when parsed whole; the paper readers use
 * the file as text (PaperUtils.readConntentJsonStr), so no field of it is read.
 */
public class StructContentBean {
}
