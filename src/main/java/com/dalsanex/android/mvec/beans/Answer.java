/*
 * Holds a pair of strings, answer and valid_answer, read and replaced through plain getters and
 * setters.
 */
package com.dalsanex.android.mvec.beans;

import android.util.Log;

/**
 * Cette classe contient des réponses
 */
public class Answer {
    
    private static final String TAG = "Answer";
    private static final Boolean DEBUG = false;
    
    private String answer;
    private String valid_answer;
    
    
    /**
     * Both fields start as empty strings, not null.
     */
    public Answer(){
        answer = "";
        valid_answer = "";
    }
    
    /**
     * If either argument is null, neither field is assigned, so both stay null rather than empty.
     */
    public Answer(String ans, String valid_ans){
        
        if((ans != null) && (valid_ans != null)){
            answer = ans;
            valid_answer = valid_ans;
        }
        else{
            if(DEBUG)Log.i(TAG, "ans is null or/and valid_ans is null");
        }
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getValid_answer() {
        return valid_answer;
    }

    public void setValid_answer(String validAnswer) {
        valid_answer = validAnswer;
    }

}
