package com.zaltator.ets.request.composition;

import com.zaltator.ets.model.BaseRespone;

/**
 * The text recognized in a composition's photo.
 */
public class CompositionRecognizeRes extends BaseRespone {

    private String text;

    public String getText() {
        return text;
    }
}
