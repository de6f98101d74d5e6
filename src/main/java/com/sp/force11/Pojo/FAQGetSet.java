/*
 * Plain holder that carries one question and its answer, and also acts as the FAQ response, whose
 * data list holds the items.
 */
package com.sp.force11.Pojo;

import java.util.ArrayList;

/**
 * FAQ item, also the response envelope (data holds more FAQGetSet). expanded is the row's UI state.
 */
public class FAQGetSet {
    boolean success;
    String message;
    ArrayList<FAQGetSet> data;
    String question, answer;
    /**
     * This starts false, so every item begins collapsed until setExpanded changes it.
     */
    boolean expanded;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<FAQGetSet> getData() {
        return data;
    }

    public void setData(ArrayList<FAQGetSet> data) {
        this.data = data;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only stores the flag; nothing here refreshes a view.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
