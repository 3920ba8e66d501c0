package com.rich.winner.money.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.rich.winner.commonlibs.dimen.DisplayUtils;

/**
 * One answer choice of a quiz question: its letter (a to d) and text, with a normal, a pressed, a
 * right and a wrong look.
 */
public class QuizChoiceWidget extends TextView {

    private String mAnswerItem;
    private final float mTextSize;

    public QuizChoiceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = getTextSize();
        setGravity(Gravity.CENTER);
        reset();
    }

    /**
     * Back to the normal, enabled, full-size look for the next try.
     */
    public void reset() {
        setEnabled(true);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        setLook("#FFFFFF", "#3949AB", "#212121");
    }

    /**
     * Compact text, for a question that shows a picture.
     */
    public void small() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * 0.8f);
    }

    public QuizChoiceWidget setAnswerItem(String answerItem) {
        mAnswerItem = answerItem;
        return this;
    }

    public String getAnswerItem() {
        return mAnswerItem;
    }

    public void setContent(String content) {
        setText(content);
    }

    public void press() {
        setLook("#FFCA28", "#FF8F00", "#212121");
    }

    public void judge(boolean right) {
        if (right) {
            setLook("#43A047", "#1B5E20", "#FFFFFF");
        } else {
            setLook("#E53935", "#B71C1C", "#FFFFFF");
        }
    }

    private void setLook(String fill, String border, String text) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtils.dpToPx(getContext(), 12));
        background.setColor(Color.parseColor(fill));
        background.setStroke(DisplayUtils.dpToPx(getContext(), 2), Color.parseColor(border));
        setBackground(background);
        setTextColor(Color.parseColor(text));
    }
}
