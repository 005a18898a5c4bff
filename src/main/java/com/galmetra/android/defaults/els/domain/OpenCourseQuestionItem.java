/*
 * Serializable option of a question; its selected flag is the state that ElsPagerAdapter toggles.
 */
package com.galmetra.android.defaults.els.domain;

import java.io.Serializable;

/**
 * 试题选项
 */
public class OpenCourseQuestionItem implements Serializable {

    /**
     * Sent as the answer text when this option is chosen.
     */
    private String itemId;
    /** 选项字母，小写，如 "a" */
    private String identifier;
    private String content;
    /**
     * Boxed; null is read as not selected, since the adapter tests Boolean.TRUE.equals.
     */
    private Boolean selected;
    private Boolean rightAnswer;

    public String getItemId() {
        return itemId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getContent() {
        return content;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Boolean getRightAnswer() {
        return rightAnswer;
    }
}
