/*
 * Adds to the common fields one flag for whether login succeeded.
 */
package com.bytedance.ttgame.tob.common.host.api.event.data;

public class LoginResultData extends CommonData {
    public boolean isSuccess;
}
