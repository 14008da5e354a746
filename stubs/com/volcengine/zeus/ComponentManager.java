// Stand-in for Zeus's component router: plugins ship inside the app, so their activities start as the app's own.
package com.volcengine.zeus;

import android.content.Context;
import android.content.Intent;

public class ComponentManager {

    public static void startActivity(Context context, Intent intent, String pluginPackageName) {
        context.startActivity(intent);
    }
}
