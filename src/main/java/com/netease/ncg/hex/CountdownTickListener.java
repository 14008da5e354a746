/*
 * Count-up listener that acts only when a count finishes, adding the controller's cellular remind
 * interval to its accumulated total and posting a 3000 dialog config built from the remind text.
 * In single mode it posts once, guarded by the controller's pending flag. Otherwise it posts on
 * every finish and restarts the controller's ticker from zero while a mobile connection remains.
 */
package com.netease.ncg.hex;

public class CountdownTickListener implements CountUpHelper.CountUpListener {
    public final MobileMenuController controller;

    public CountdownTickListener(MobileMenuController mobileMenuController) {
        this.controller = mobileMenuController;
    }

    @Override
    public void onFinish() {
        MobileMenuController mobileMenuController = this.controller;
        // The {x} value uses integer division plus one, so an accumulated total of 150 gives 2 + 1
        // and {x} becomes 3.
        int accumulated = mobileMenuController.accumulatedTime += mobileMenuController.cellularRemindTime;
        String replace = mobileMenuController.cellularRemindText.replace("{x}", String.valueOf((accumulated / 60) + 1));
        if (mobileMenuController.cellularIncreaseSingle) {
            // Once the pending flag is set, later finishes in single mode post nothing, and the
            // ticker is not restarted here.
            if (!mobileMenuController.isPendingFlag) {
                mobileMenuController.isPendingFlag = true;
                ((EventDispatcher) EventBusHolder2.instance).post(new DialogConfig(replace, 3000));
            }
        } else {
            ((EventDispatcher) EventBusHolder2.instance).post(new DialogConfig(replace, 3000));
            if (NetworkHelper.INSTANCE.isMobileConnected()) {
                CountUpHelper countUpHelper = mobileMenuController.delayedTicker;
                // Both counts are zeroed before start so the next cycle counts from zero again.
                countUpHelper.initialCount = 0;
                countUpHelper.count = 0;
                countUpHelper.start(1000L, mobileMenuController.cellularRemindTime);
            }
        }
    }

    @Override
    public void onTick(int count) {
    }
}
