/*
 * Callback that receives an integer status code through onStatus.
 */
package com.netease.ncg.hex;

public interface StatusListener {

  void onStatus(int status);
}
