/*
 * Builds a vertical, centred column with an error tip text above a Retry button. Its setters
 * change the tip's text and colour, the button's visibility and the button's click handler.
 */
package com.bytedance.sdk.open.aweme.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An error tip with a retry button below it.
 */
public class CommonErrorLayout extends LinearLayout {
    private final TextView tipView;
    private final Button retryButton;

    public CommonErrorLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipView = new TextView(context);
        retryButton = new Button(context);
        // The button label is fixed here; callers set only the tip text.
        retryButton.setText("Retry");
        addView(tipView);
        addView(retryButton);
    }

    public void setErrTip(String tip) {
        tipView.setText(tip);
    }

    public void setErrTipsTextColor(int color) {
        tipView.setTextColor(color);
    }

    /**
     * This takes the View constants VISIBLE, INVISIBLE or GONE and applies them only to the
     * button, so the tip stays shown.
     */
    public void setRetryVisible(int visibility) {
        retryButton.setVisibility(visibility);
    }

    /**
     * The listener is attached to the button alone, so clicks on the tip text do nothing.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
