package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * One recorded part of a lesson's live room: the Gensee room number and join token, and the ids
 * the web playback page takes.
 */
public class RoomAttachment implements Serializable {
    private String attachId;
    private String lessionId;
    private String number;
    private String token;

    public String getAttachId() {
        return attachId;
    }

    public String getLessionId() {
        return lessionId;
    }

    public String getNumber() {
        return number;
    }

    public String getToken() {
        return token;
    }
}
