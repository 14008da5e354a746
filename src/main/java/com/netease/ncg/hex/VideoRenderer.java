/*
 * Renderer with settable rotation degrees, EglBase attachment and a release call.
 */
package com.netease.ncg.hex;

import org.webrtcncg.EglBase;

public interface VideoRenderer {

  void setRenderRotateDegrees(int renderRotateDegrees);

  int getRenderRotateDegrees();

  void attachRenderer(EglBase eglBase);

  void release();

}
