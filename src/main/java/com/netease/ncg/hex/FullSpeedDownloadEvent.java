package com.netease.ncg.hex;

/**
 * The "net poor full speed download" bus event, posted when the full-speed download tip is
 * confirmed. Has no fields or methods.
 */
public final class FullSpeedDownloadEvent {

}
