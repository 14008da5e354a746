/*
 * Runs the message centre on top of the shared app setup from HomeWithoutGame. The server answers
 * the push list with three messages out of id order, the user signs in, home starts and
 * PushNotifyActivity is built. After settle, the visible texts must come in id order 9, 8, 7. A
 * second part checks that a presenter given data before attach fills its adapter when it is
 * attached to a screen already showing.
 */
package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.netease.android.cloudgame.plugin.account.PushNotifyActivity;
import com.netease.android.cloudgame.plugin.account.presenter.PushNotifyAdapter;
import com.netease.android.cloudgame.plugin.account.presenter.PushNotifyPresenter;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.ncg.hex.NotifyMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest extends HomeWithoutGame {
    /** P12: the message centre lists the account's push messages newest id first (ids compare as text). */
    @Test
    public void listsMessagesNewestFirst() {
        // Ids arrive as 7, 9, 8, so the expected order can only come from sorting by id. As text,
        // 9 > 8 > 7 matches numeric order here, but an id of 10 would sort after 9.
        AppStart.server.answer("GET", "/api/v2/push_msgs", 200, "{\"no_read_num\":3,\"messages\":["
                + "{\"id\":\"7\",\"title\":\"Week\",\"content\":\"Gift ready\"},"
                + "{\"id\":\"9\",\"title\":\"Maintenance\",\"content\":\"Back at 6\"},"
                + "{\"id\":\"8\",\"title\":\"Event\",\"content\":\"Double coins\"}]}");
        AppStart.signIn();
        AppStart.startHome();
        Activity screen = Robolectric.buildActivity(PushNotifyActivity.class).setup().get();
        AppStart.settle();
        List<String> texts = AppStart.visibleTexts(screen.getWindow().getDecorView());
        // visibleTexts yields each row's title and then its content, in screen order.
        assertEquals(Arrays.asList("Maintenance", "Back at 6", "Event", "Double coins", "Week", "Gift ready"), texts);

        // A list attached to a screen already showing gets the items it holds.
        PushNotifyAdapter adapter = new PushNotifyAdapter(screen);
        // Data is set before attach; an adapter count of 1 afterwards shows that attach pushed the
        // held items in.
        PushNotifyPresenter late = new PushNotifyPresenter(adapter);
        NotifyMessage message = new NotifyMessage();
        message.setId("5");
        late.setData(Collections.singletonList(message));
        late.attach((LifecycleOwner) screen);
        assertEquals(1, adapter.getDataCount());
        late.detach();
    }
}
