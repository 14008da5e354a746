/*
 * Checks the text that NgVoiceSettings.settingToString builds from its static fields. The test
 * sets uid and restores the previous value in finally, so other code that reads the static sees no
 * change.
 */
package com.netease.unisdk.ngvoice2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NgVoiceSettingsTest {
    /** D9: the settings text shows written and unset values. */
    @Test
    public void settingsTextShowsWrittenAndUnsetValues() {
        String before = NgVoiceSettings.uid;
        try {
            NgVoiceSettings.uid = "u42";
            String text = NgVoiceSettings.settingToString();
            assertTrue(text.startsWith("NgVoiceSettings{maxDuration=180000, minDuration=1000, "));
            // Unset fields print as 'null' inside quotes, as lang does here.
            assertTrue(text.contains(", uid='u42', host='89', tousers='_1_', keep_type='week', lang='null', "));
            assertTrue(text.endsWith(", TIP_SETPERMISSIONINAPPSETTING='null'}"));
        } finally {
            NgVoiceSettings.uid = before;
        }
    }
}
