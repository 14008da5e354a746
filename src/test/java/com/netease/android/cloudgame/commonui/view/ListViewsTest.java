/*
 * Two view tests on activities built by Robolectric. The first gives a PagerLayoutManager three
 * items of 100 px and checks that all are laid out and that the last keeps scale 1. The second
 * builds a RecyclerRefreshLoadLayout whose recyclerView attribute names the id the list then
 * takes, adds a header with a 100 px minimum height, and drives pulls through nested-scroll calls.
 * It counts refreshes before and after stopRefreshLoad.
 */
package com.netease.android.cloudgame.commonui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.android.cloudgame.commonui.R;
import com.netease.android.cloudgame.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListViewsTest {
    /** A pager list whose items all fit keeps its last item shown: no scroll could grow it back. */
    @Test
    public void pagerKeepsTheLastItemOfAListThatFits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new PagerLayoutManager());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Every item is 100 px tall and as wide as the list.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // Children exist only after a layout pass, so this runs before the counts are read.
        AppStart.layOut(list);
        assertEquals(3, list.getChildCount());
        // Zero delta: the scale must be exactly 1.
        assertEquals(1f, list.getChildAt(2).getScaleX(), 0f);
    }

    /**
     * A pre-scroll of dy -50 pulls the list down by 50 px; stopping the nested scroll then stands
     * for lifting the finger.
     */
    private static void pullDown(RecyclerRefreshLoadLayout layout, RecyclerView list) {
        layout.onNestedPreScroll(list, 0, -50, new int[2], ViewCompat.TYPE_TOUCH);
        layout.onStopNestedScroll(list, ViewCompat.TYPE_TOUCH);
    }

    /** A refresh that has started blocks the next pull until it is stopped; then the header eases out and pulls refresh again. */
    @Test
    public void refreshRunsAgainOnceStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute and the list's setId must name the same id for the layout to find its
        // list.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.recyclerView, "@id/common_dialog_positive").build();
        RecyclerRefreshLoadLayout layout = new RecyclerRefreshLoadLayout(activity, attrs);
        RecyclerView list = new RecyclerView(activity);
        list.setId(R.id.common_dialog_positive);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        View header = new View(activity);
        // The header's minimum height of 100 px is what the pulls below are measured against.
        header.setMinimumHeight(100);
        layout.setRefreshView(header);
        final int[] refreshes = {0};
        layout.setRefreshLoadListener(new RecyclerRefreshLoadLayout.RefreshLoadListener() {
            @Override
            public boolean onRefresh() {
                refreshes[0]++;
                // onRefresh returns true and onLoad false.
                return true;
            }

            @Override
            public boolean onLoad() {
                return false;
            }
        });
        activity.setContentView(layout);
        AppStart.layOut(layout);

        pullDown(layout, list);
        // The first pull moves the layout up by the 50 px pulled, giving scrollY -50.
        assertEquals(-50, layout.getScrollY());
        pullDown(layout, list);
        // Two pulls give exactly one refresh.
        assertEquals(1, refreshes[0]);

        layout.stopRefreshLoad();
        // Runs 400 ms of main-looper time so the header's easing animation can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The header has eased fully out, and scrollY is 0 again.
        assertEquals(0, layout.getScrollY());
        pullDown(layout, list);
        // Once stopped, a new pull starts a second refresh.
        assertEquals(2, refreshes[0]);
    }
}
