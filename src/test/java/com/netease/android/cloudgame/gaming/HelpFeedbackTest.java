package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment;
import com.netease.android.cloudgame.gaming.faq.HelpAndFaqFragment;
import com.netease.android.cloudgame.gaming.view.dialog.AnnouncementDialog;
import com.netease.android.cloudgame.gaming.view.menu.MobileMenuView;
import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.ServerRunning;
import com.netease.ncg.hex.FaqFragment;
import com.netease.ncg.hex.GameConfigHolder;
import com.netease.ncg.hex.MenuView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackTest extends ServerRunning {
    /**
     * Registered once for the class, so every test here sees the same one-question list, an unread
     * count of one and a history holding one replied feedback.
     */
    @BeforeClass
    public static void answerHelp() {
        AppStart.server.answer("POST", "/api/v1/micro_questions", 200,
                "{\"questions\":[{\"question_id\":\"q1\",\"title\":\"How do I pay?\",\"content\":\"Open the pay tab\","
                        + "\"question_type\":\"Pay\"}],\"question_types\":[\"Pay\"]}");
        AppStart.server.answer("GET", "/api/v2/feedbacks/unread_count", 200, "{\"no_read_num\":1}");
        AppStart.server.answer("GET", "/api/v2/feedbacks", 200, "{\"items\":[{\"feedback_id\":\"f1\","
                + "\"description\":\"Game lags\",\"reply\":\"Fixed now\",\"reply_status\":\"replied\"}],\"total\":1}");
        AppStart.server.answer("POST", "/api/v2/feedbacks", 200, "{}");
    }

    /**
     * Signs in, starts the home screen and taps the menu's floating ball with a down and an up at
     * (5, 5), 50 ms apart; settle lets the menu open before callers look for its entries.
     */
    private static HomeActivity openMenu() {
        AppStart.signIn();
        HomeActivity home = (HomeActivity) AppStart.startHome();
        View ball = ((MobileMenuView) home.findViewById(R.id.gaming_mobile_menu_view)).getMenuHandler().ballHandler.getBallView();
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppStart.settle();
        return home;
    }

    /**
     * The FAQ screens stack as child fragments of the FaqFragment in the base layout, and the last
     * one in the list is taken as the screen on top; with no child fragment, get(size - 1) throws.
     */
    private static Fragment topFaqScreen(HomeActivity home) {
        FaqFragment faq = (FaqFragment) home.getSupportFragmentManager()
                .findFragmentById(com.netease.android.cloudgame.plugin.R.id.base_fragment_layout_id);
        List<Fragment> screens = faq.getChildFragmentManager().getFragments();
        return screens.get(screens.size() - 1);
    }

    /**
     * The list is laid out first because findViewHolderForAdapterPosition finds holders only for
     * rows already bound; for a row outside the laid-out range it returns null.
     */
    private static void tapRow(RecyclerView list, int position) {
        AppStart.layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppStart.settle();
    }

    /** G6: the menu's help entry lists the game's questions and a tap opens the answer. */
    @Test
    public void helpListsQuestionsAndOpensAnswer() {
        HomeActivity home = openMenu();
        home.findViewById(R.id.gaming_mobile_view_menu_faq).performClick();
        AppStart.settle();
        HelpAndFaqFragment help = (HelpAndFaqFragment) topFaqScreen(home);
        AppStart.layOut(help.binding.list);
        assertTrue(AppStart.visibleTexts(help.getView()).contains("How do I pay?"));
        // The first request for questions must carry the string dzpd_mini_1 in its body.
        assertTrue(AppStart.server.posted("/api/v1/micro_questions").get(0).contains("dzpd_mini_1"));

        tapRow(help.binding.list, 0);
        // The answer screen joins the title and the content with a blank line between them.
        assertTrue(AppStart.visibleTexts(topFaqScreen(home).getView()).contains("How do I pay?\n\nOpen the pay tab"));

        topFaqScreen(home).getView().findViewById(R.id.gaming_mobile_faq_back).performClick();
        AppStart.settle();
        // Back pops the answer screen, which leaves the question list on top again.
        assertTrue(topFaqScreen(home) instanceof HelpAndFaqFragment);
    }

    /** G8: the feedback screen shows the unread badge; opening the answered feedback from history marks it read and clears the badge. */
    @Test
    public void historyDetailMarksReplyReadAndClearsBadge() {
        HomeActivity home = openMenu();
        home.findViewById(R.id.gaming_mobile_view_menu_faq).performClick();
        AppStart.settle();
        ((HelpAndFaqFragment) topFaqScreen(home)).binding.button.performClick();
        AppStart.settle();
        CreateFaqFragment create = (CreateFaqFragment) topFaqScreen(home);
        // The unread count answered for the class is 1, so the history entry's red badge is
        // visible.
        assertEquals(View.VISIBLE, create.binding.getGamingFeedbackHistoryRed().getVisibility());

        create.binding.getGamingFeedbackHistory().performClick();
        AppStart.settle();
        View history = topFaqScreen(home).getView();
        assertTrue(AppStart.visibleTexts(history).contains("Game lags"));
        tapRow(history.findViewById(R.id.gaming_faq_list), 0);
        // The reply is shown after a fixed service prefix, not on its own.
        assertTrue(AppStart.visibleTexts(topFaqScreen(home).getView()).contains("云游戏官方客服：Fixed now"));
        // Opening the replied feedback posts a body carrying replied-read, and after that the
        // badge is gone.
        assertTrue(AppStart.server.posted("/api/v2/feedbacks").get(0).contains("replied-read"));
        assertEquals(View.GONE, create.binding.getGamingFeedbackHistoryRed().getVisibility());
    }

    /**
     * Returns, in arrival order, the page numbers of the announcement requests made from index
     * from of the received list onward. The regex keeps only the digits after page=, and a query
     * with no page= would be kept whole.
     */
    private static List<String> announcementPagesAskedSince(int from) {
        List<String> pages = new ArrayList<>();
        List<CloudGameServer.Received> received = AppStart.server.received();
        for (CloudGameServer.Received r : received.subList(from, received.size())) {
            if (r.path.equals("/api/v2/micro_announcements")) pages.add(r.query.replaceAll(".*\\bpage=(\\d+).*", "$1"));
        }
        return pages;
    }

    /** G17: the menu's announcement entry (landscape game) shows an unread dot; the dialog fetches each page once, in order, and reading the announcement clears the dot. */
    @Test
    @Config(qualifiers = "land")
    public void announcementReadClearsTheDot() {
        // Each page answers one item against a total of 3, so three pages are needed to load
        // everything.
        AppStart.server.answer("GET", "/api/v2/micro_announcements", 200, "{\"items\":[{\"id\":\"a1\","
                + "\"title\":\"Maintenance\",\"content\":\"Servers restart at six\"}],\"total\":3}");
        // Turns on the announcement switch that the menu's announcement entry is tested under.
        GameConfigHolder.INSTANCE.setBoolean("mini", "announcement_switch", true);
        HomeActivity home = openMenu();
        View red = home.findViewById(R.id.gaming_mobile_view_menu_announcement_red);
        assertEquals(View.VISIBLE, home.findViewById(R.id.gaming_mobile_view_menu_anno_layout).getVisibility());
        assertEquals(View.VISIBLE, red.getVisibility());

        // Requests counted before the click are excluded, so only those the dialog makes are
        // checked.
        int asked = AppStart.server.received().size();
        home.findViewById(R.id.gaming_mobile_view_menu_anno_layout).performClick();
        AppStart.settle();
        DialogFragment anno = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(AnnouncementDialog.class.getName());
        Dialog dialog = anno.getDialog();
        RecyclerView list = dialog.findViewById(R.id.anno_item_list);
        tapRow(list, 0);
        assertTrue(AppStart.visibleTexts(dialog.getWindow().getDecorView()).contains("Servers restart at six"));
        // Each time the list comes to rest at its end, the next page is asked for, until the total is loaded.
        for (int i = 0; i < 3; i++) {
            // Each round scrolls, idles a second so the list comes to rest at its end, and lays
            // the list out so new rows are bound.
            list.smoothScrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppStart.settle();
            AppStart.layOut(list);
        }
        // Page 0 comes with the dialog's opening, and pages 1 and 2 come from the first two
        // scrolls. After three items the total of 3 is reached, so the third scroll asks for
        // nothing.
        assertEquals(Arrays.asList("0", "1", "2"), announcementPagesAskedSince(asked));
        anno.dismiss();
        AppStart.settle();
        assertEquals(View.GONE, red.getVisibility());
    }

    /** G17: an unread pop-up announcement opens the dialog by itself, on that announcement. */
    @Test
    @Config(qualifiers = "land")
    public void popupAnnouncementOpensOnItsItem() {
        // Only a2 is marked popup, so the dialog that opens without a click must show a2's content
        // and not a1's.
        AppStart.server.answer("GET", "/api/v2/micro_announcements", 200, "{\"items\":[{\"id\":\"a1\","
                + "\"title\":\"Maintenance\",\"content\":\"Servers restart at six\"},{\"id\":\"a2\",\"title\":\"Season two\","
                + "\"content\":\"New maps are out\",\"popup\":true}],\"total\":2}");
        GameConfigHolder.INSTANCE.setBoolean("mini", "announcement_switch", true);
        HomeActivity home = openMenu();
        // No click on the announcement entry comes before this lookup; the dialog is found by its
        // class-name tag after openMenu settles.
        DialogFragment anno = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(AnnouncementDialog.class.getName());
        List<String> texts = AppStart.visibleTexts(anno.getDialog().getWindow().getDecorView());
        assertTrue(texts.contains("New maps are out"));
        assertFalse(texts.contains("Servers restart at six"));
    }
}
