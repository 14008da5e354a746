/*
 * Abstract receiver for session events and status updates; subclasses implement both callbacks,
 * and owner starts as null.
 */
package com.netease.ncg.hex;

public abstract class BaseSessionHandler {
   public SessionOwner owner;

   public abstract void onEvent(SessionInfo session, int code, String message, boolean flag);

   public abstract void onStatus(SessionInfo session, StatusInfo status);
}
