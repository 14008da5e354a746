/*
 * Builds WebRTC EGL wrappers: the type of an optional shared context picks the 1.4 or 1.0
 * implementation, and getGlesVersion reads the client version from a config attribute array.
 */
package com.netease.ncg.hex;

import androidx.annotation.Nullable;

import org.webrtcncg.EglBase;
import org.webrtcncg.EglBase10;
import org.webrtcncg.EglBase10Impl;
import org.webrtcncg.EglBase14;
import org.webrtcncg.EglBase14Impl;

// Factory for creating EglBase instances
public final class EglBaseFactory {

  public static EglBase createDefaultEglBase() {
    // With no shared context, createEglBase takes its null branch, so the default is an EGL 1.4
    // base using EglBase.b as config attributes.
    return createEglBase(null, EglBase.b);
  }

  public static EglBase createEglBase(@Nullable EglBase.Context sharedContext, int[] configAttributes) {
    // A null context creates an unshared 1.4 base; a context of any other unlisted type throws
    // IllegalArgumentException.
    if (sharedContext == null) {
      return new EglBase14Impl(null /* shared_context */, configAttributes);
    } else if (sharedContext instanceof EglBase14.Context) {
      final EglBase14.Context contextAdapter = (EglBase14.Context) sharedContext;
      return new EglBase14Impl(contextAdapter.a(), configAttributes);
    } else if (sharedContext instanceof EglBase10.Context) {
      final EglBase10.Context contextAdapter = (EglBase10.Context) sharedContext;
      return new EglBase10Impl(contextAdapter.a(), configAttributes);
    } else {
      throw new IllegalArgumentException("Unrecognized Context");
    }
  }

  public static EglBase10 createEglBase10(int[] configAttributes) {
      return new EglBase10Impl(null /* shared_context */, configAttributes);
  }

  /**
   * Retrieve the GLES version to use from EGL config attributes.
   *
   * @return GLES version (1, 2 or 3).
   */
  public static int getGlesVersion(int[] configAttributes) {
    // Every index is checked, not only even ones, and the loop stops before the last so i + 1
    // stays in range; the first match decides, and no match gives 1.
    for (int i = 0; i < configAttributes.length - 1; ++i) {
      // 12352 is EGL_RENDERABLE_TYPE
      if (configAttributes[i] == 12352) {
        int clientVersion = configAttributes[i + 1];
        // For example {12352, 64} gives 3, {12352, 4} gives 2, and {12352, 1} gives 1.
        switch (clientVersion) {
          case 4:
            return 2;
          case 64:
            return 3;
          default:
            return 1;
        }
      }
    }

    return 1;
  }
}
