/*
 * Builds its view tree in code: a translucent dark full-size layer holding a centred, rounded,
 * bordered panel with the ticket count and a tap hint. A click on the layer hides the whole widget
 * and then notifies the callback. setRaffleCount fills in the count text, which is empty until
 * then.
 */
package com.rich.winner.money.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.borntobe.rich.R;
import com.rich.winner.commonlibs.dimen.DisplayUtils;

/**
 * Full-screen guide shown when a gold egg gives raffle tickets: how many were won, and a tap
 * anywhere hides it and runs the click callback.
 */
public class TicketGuideWidget extends FrameLayout {

    private TextView mCountText;
    private OnClickCallback mCallback;

    public TicketGuideWidget(Context context) {
        this(context, null);
    }

    public TicketGuideWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#B3000000"));
        // The 24dp value serves as the panel padding and corner radius, and half of it spaces the
        // hint below the count.
        int padding = DisplayUtils.dpToPx(context, 24);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FFF8E1"));
        background.setStroke(DisplayUtils.dpToPx(context, 3), Color.parseColor("#FFB300"));
        background.setCornerRadius(padding);
        panel.setBackground(background);

        mCountText = new TextView(context);
        mCountText.setTextColor(Color.parseColor("#E65100"));
        // The plain setTextSize takes scaled pixels, so 22 follows the user's font scale.
        mCountText.setTextSize(22);
        mCountText.setTypeface(Typeface.DEFAULT_BOLD);
        mCountText.setGravity(Gravity.CENTER);
        panel.addView(mCountText);
        TextView tapText = new TextView(context);
        tapText.setText(R.string.ticket_guide_tap);
        tapText.setTextColor(Color.parseColor("#5D4037"));
        tapText.setPadding(0, padding / 2, 0, 0);
        panel.addView(tapText);
        // WRAP_CONTENT with centre gravity keeps the panel at its content size in the middle of
        // the layer.
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The listener sits on the root and neither child is clickable, so a tap on the panel also
        // reaches it.
        setOnClickListener(v -> {
            // The widget is set to GONE before the callback runs, so it must be made visible again
            // to show the guide a second time.
            setVisibility(GONE);
            if (mCallback != null) {
                mCallback.onClick();
            }
        });
    }

    public void setOnClickCallback(OnClickCallback callback) {
        mCallback = callback;
    }

    public void setRaffleCount(int count) {
        // The count is formatted into a string resource, so that resource decides the wording
        // around the number.
        mCountText.setText(getContext().getString(R.string.ticket_guide_count, count));
    }

    public interface OnClickCallback {
        void onClick();
    }
}
