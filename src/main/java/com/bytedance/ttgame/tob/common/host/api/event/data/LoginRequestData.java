/*
 * Carries only the common uid and device flag, adding no fields.
 */
package com.bytedance.ttgame.tob.common.host.api.event.data;

public class LoginRequestData extends CommonData {
}
