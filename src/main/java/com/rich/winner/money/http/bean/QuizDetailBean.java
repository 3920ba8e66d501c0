/*
 * One quiz question, with its id, title, optional picture, answer options as a map, the answer and
 * a signature.
 */
package com.rich.winner.money.http.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class QuizDetailBean implements Serializable {

    @SerializedName("questionId")
    public int questionId;
    @SerializedName("picture")
    public String picture;
    @SerializedName("optionalAnswers")
    public Map<String, String> optionalAnswers;
    @SerializedName("answer")
    public String answer;
    @SerializedName("signature")
    public String signature;
    @SerializedName("title")
    public String title;

    /**
     * True for any non-empty picture string; both null and "" give false.
     */
    public boolean hasPicture() {
        return !TextUtils.isEmpty(picture);
    }

}
