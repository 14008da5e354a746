/*
 * Holds the link web page screen's web view and progress bar under a FrameLayout root. bind looks
 * up the web view first, then the progress bar, and throws a NullPointerException naming the first
 * id not found. It then casts the given view to FrameLayout.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of the link web page screen (layout link_webview_activity).
 */
public final class LinkWebviewActivityBinding {
    public final FrameLayout rootView;
    public final WebView webview;
    public final ProgressBar progressBar;

    public LinkWebviewActivityBinding(FrameLayout root, WebView webview, ProgressBar progressBar) {
        this.rootView = root;
        this.webview = webview;
        this.progressBar = progressBar;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * There is no inflate here, so the caller inflates or sets the layout itself and passes its
     * top view.
     */
    public static LinkWebviewActivityBinding bind(View rootView) {
        WebView webview = rootView.findViewById(R.id.webview);
        if (webview == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.webview));
        }
        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progress_bar));
        }
        return new LinkWebviewActivityBinding((FrameLayout) rootView, webview, progressBar);
    }
}
