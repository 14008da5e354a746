/*
 * Click handler for a question-type row that moves the adapter's single selected index to the
 * clicked row.
 */
package com.netease.ncg.hex;

import android.view.View;

import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment;

public final class FaqSelectListener implements View.OnClickListener {
    public final CreateFaqFragment.QuestionTypeAdapter adapter;
    public final CreateFaqFragment.QuestionTypeViewHolder holder;

    @Override
    public final void onClick(View view) {

        int selectIndex = holder.getAdapterPosition();
        CreateFaqFragment.QuestionTypeAdapter questionTypeAdapter = adapter;
        int curIndex = questionTypeAdapter.selectedIndex;
        // Clicking the row that is already selected does nothing. Otherwise the old row is
        // refreshed first, then the index moves and the new row is refreshed, so both rows rebind
        // with the new selection.
        if (selectIndex != curIndex) {
            questionTypeAdapter.notifyItemChanged(curIndex);
            final CreateFaqFragment.QuestionTypeAdapter adpter = adapter;
            adpter.selectedIndex = selectIndex;
            adpter.notifyItemChanged(selectIndex);
        }
    }

    public FaqSelectListener(CreateFaqFragment.QuestionTypeAdapter adapter, CreateFaqFragment.QuestionTypeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
