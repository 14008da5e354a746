/*
 * Holds the three text views of a help dialog, found once so callers skip repeated lookups. bind
 * looks up each view by id beneath the given root and fails fast with a NullPointerException
 * naming the missing id's resource name, while the constructor only stores what it is given.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.TextView;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of the help dialog (layout pay_iknow_dialog).
 */
public final class PayIknowDialogBinding {
    public final View rootView;
    public final TextView dialogIKnowTitle;
    public final TextView dialogIKnowMessage;
    public final TextView dialogIKnowSure;

    /**
     * Takes views already found; only bind checks that they exist.
     */
    public PayIknowDialogBinding(View root, TextView dialogIKnowTitle, TextView dialogIKnowMessage, TextView dialogIKnowSure) {
        this.rootView = root;
        this.dialogIKnowTitle = dialogIKnowTitle;
        this.dialogIKnowMessage = dialogIKnowMessage;
        this.dialogIKnowSure = dialogIKnowSure;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Unlike the other bindings, the root is kept as a plain View and never cast, so any root type
     * works.
     */
    public static PayIknowDialogBinding bind(View rootView) {
        TextView dialogIKnowTitle = rootView.findViewById(R.id.dialog_i_know_title);
        if (dialogIKnowTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.dialog_i_know_title));
        }
        TextView dialogIKnowMessage = rootView.findViewById(R.id.dialog_i_know_message);
        if (dialogIKnowMessage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.dialog_i_know_message));
        }
        TextView dialogIKnowSure = rootView.findViewById(R.id.dialog_i_know_sure);
        if (dialogIKnowSure == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.dialog_i_know_sure));
        }
        return new PayIknowDialogBinding(rootView, dialogIKnowTitle, dialogIKnowMessage, dialogIKnowSure);
    }
}
