/*
 * Activity that, on creation, opens the message page for the intent's msg_id through a full-screen
 * web view route and posts a MessageHolder event. It finishes as soon as it resumes.
 */
package com.netease.android.cloud.push;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.ncg.hex.CGService;
import com.netease.ncg.hex.EventBusHolder2;
import com.netease.ncg.hex.StringConcat;

public class NotifyActivity extends Activity {

    public NotifyActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msgTitle = getIntent().getStringExtra("msg_id");
        if (msgTitle != null) {
            // The page URL is the environment's web base URL plus /index.html#/message/ and the
            // id. For example, id 42 gives the base URL followed by /index.html#/message/42.
            ARouter.getInstance().build("/libgaming/WebViewFullScreenActivity").withString(
                    "Url", String.format(StringConcat.concat(new StringBuilder(), CGService.env.webBaseUrl, "/index.html#/message/%s"),
                            msgTitle)).navigation(this);

        }
        // Posted even when msg_id is absent, in which case msgTitle is null.
        EventBusHolder2.instance.post(new MessageHolder(msgTitle));
    }

    @Override
    public void onResume() {
        super.onResume();
        finish();
    }

    public static final class MessageHolder {
        public final String msgTitle;

        public MessageHolder(String msgTitle) {
            this.msgTitle = msgTitle;
        }
    }
}
