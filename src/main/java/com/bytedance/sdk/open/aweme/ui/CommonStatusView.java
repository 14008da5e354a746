/*
 * Hosts at most one loading view and one error view, both taken from a Builder. setBuilder
 * replaces the children and starts them hidden. showLoading and showError make the frame visible
 * and show exactly the chosen child while hiding the other. Call setBuilder before either show
 * method, or there is nothing to show.
 */
package com.bytedance.sdk.open.aweme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows one of a loading view or an error view over the page; hidden when set GONE.
 */
public class CommonStatusView extends FrameLayout {
    private View loadingView;
    private View errorView;

    public CommonStatusView(Context context) {
        super(context);
    }

    public CommonStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * removeAllViews comes first so that a second setBuilder replaces the old children instead of
     * stacking new ones on them.
     */
    public void setBuilder(Builder builder) {
        removeAllViews();
        loadingView = builder.loadingView;
        errorView = builder.errorView;
        // Null views are skipped, so with no error view, showError shows only an empty frame.
        for (View v : new View[]{loadingView, errorView}) {
            if (v != null) {
                v.setVisibility(GONE);
                // Each child is wrap-content and centred in the frame, and it stays GONE until
                // show picks it.
                addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showError() {
        show(errorView);
    }

    /**
     * The frame itself becomes VISIBLE even when shown is null. Hiding the whole status view is
     * left to the caller, through setVisibility(GONE).
     */
    private void show(View shown) {
        setVisibility(VISIBLE);
        for (View v : new View[]{loadingView, errorView}) {
            if (v != null) {
                // The chosen view is compared by reference, so calling showError after showLoading
                // hides the loading view.
                v.setVisibility(v == shown ? VISIBLE : GONE);
            }
        }
    }

    /**
     * The constructor is private, so the only way to get a Builder is createDefaultBuilder.
     */
    public static class Builder {
        private final Context context;
        private View loadingView;
        private View errorView;

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder createDefaultBuilder(Context context) {
            return new Builder(context);
        }

        /**
         * Passing null clears the error view, which setBuilder then skips.
         */
        public Builder setErrorView(View view) {
            errorView = view;
            return this;
        }

        public Builder useDefaultLoadingView() {
            // Each call makes a new ProgressBar with the builder's context, replacing any earlier
            // one.
            loadingView = new ProgressBar(context);
            return this;
        }
    }
}
