/*
 * Builds a title bar in code from three TextViews that init adds to this FrameLayout, placed at
 * start, centre and end by layout gravity and given the same padding. A tap on the back label
 * finishes the Activity that findActivity reaches by unwrapping the context. The title gets bold
 * text and an id, so it can be found from outside. The action stays gone until setAction shows it
 * and attaches the listener. The public setters change the views that init created.
 */
package com.rich.winner.money.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.DisplayUtils;

/**
 * The screens' title bar: back on the left (finishes the host Activity), the title R.id.m2 in the
 * middle and an optional action on the right, hidden until setAction.
 */
public class WMTopBar extends FrameLayout {

    private TextView mBack;
    private TextView mTitle;
    private TextView mAction;

    public WMTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A background from the layout wins over the default one.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#303F9F"));
        }
        // The children wrap their content, so this minimum keeps the bar from shrinking to the
        // height of its text plus padding.
        setMinimumHeight(DisplayUtils.dpToPx(getContext(), 48));
        int padding = DisplayUtils.dpToPx(getContext(), 12);

        mBack = addText(R.string.top_bar_back, Gravity.START | Gravity.CENTER_VERTICAL, padding);
        mBack.setOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
        // A text resource of 0 makes addText skip setText, so the title is empty until setTitle.
        mTitle = addText(0, Gravity.CENTER, padding);
        mTitle.setId(R.id.m2);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // TextView.setTextSize(float) takes scaled pixels, so this size and the 15 in addText
        // follow the user's font scale.
        mTitle.setTextSize(18);
        mAction = addText(R.string.top_bar_action, Gravity.END | Gravity.CENTER_VERTICAL, padding);
        mAction.setVisibility(GONE);
    }

    /**
     * The child's own gravity centres the text inside its box, while the layout gravity places
     * that box within the bar.
     */
    private TextView addText(int textRes, int gravity, int padding) {
        TextView textView = new TextView(getContext());
        if (textRes != 0) {
            textView.setText(textRes);
        }
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return textView;
    }

    /**
     * Unwraps ContextWrappers, such as a theme wrapper around the Activity, until it reaches an
     * Activity. It returns null for an application context or a base that is not a wrapper, and
     * then a back tap does nothing.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Takes VISIBLE, INVISIBLE or GONE. GONE also frees the space, but the centred title does not
     * move, because each child is placed on its own.
     */
    public void setBackVisible(int visibility) {
        mBack.setVisibility(visibility);
    }

    /**
     * Shows the right-hand action and runs the listener on its tap.
     */
    public void setAction(OnClickListener listener) {
        // A later call replaces the listener. Nothing in this class hides the action again.
        mAction.setVisibility(VISIBLE);
        mAction.setOnClickListener(listener);
    }
}
