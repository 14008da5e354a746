/*
 * Tracks the rendered view size and maps view coordinates to the origin resolution. The default
 * handler lazily creates one shared Scale and updates its size and orientation on each
 * onSizeChanged. It hands the size to a resolution listener immediately if a size is already
 * known, or else once on the next size change.
 */
package com.netease.ncg.hex;

import android.graphics.Point;
import android.graphics.PointF;

import androidx.annotation.Nullable;

public abstract class ResolutionHandler {

  public static final class Scale {
    public Point origin = null;
    public PointF scaleF = null;
    public Point size = null;
    public boolean landscape = true;

    public int scaleX(float x) {
      if (size == null || origin == null) {
        return (int) x;
      }
      // Landscape scales x by origin.x and portrait by origin.y; for example, origin 1920x1080
      // with a landscape view 960 wide maps x = 480 to 480 * 1920 / 960 = 960. Without a size or
      // an origin, the value is only truncated.
      return (int) (x * (landscape ? origin.x : origin.y) / size.x);
    }

    public int scaleY(float y) {
      if (size == null || origin == null) {
        return (int) y;
      }
      return (int) (y * (landscape ? origin.y : origin.x) / size.y);
    }
  }

  public interface ResolutionListener {

    void onResolved(int width, int height);
  }

  public abstract void setResolutionListener(ResolutionListener listener);

  public abstract void onSizeChanged(int w, int h);

  public static final class DefaultResolutionHandler extends ResolutionHandler {

    @Nullable
    public ResolutionListener listener;
    public volatile Scale scale = null;

    @Override
    public void onSizeChanged(int w, int h) {
      Scale scale = getScale();
      scale.landscape = w > h;
      scale.size = new Point(w, h);
      if (listener == null) {
        return;
      }
      if (getScale().size != null && listener != null) {
        listener.onResolved(w, h);
        // The listener is cleared after one delivery, so later size changes do not notify it
        // again.
        listener = null;
      }
    }

    @Override
    public Scale getScale() {
      if (scale != null) {
        return scale;
      }
      synchronized (this) {
        if (scale != null) {
          return scale;
        }
        scale = new Scale();
        return scale;
      }
    }

    @Override
    public final void setResolutionListener(ResolutionListener listener) {
      Point size = getScale().size;
      if (size != null) {
        listener.onResolved(size.x, size.y);
        XLogHelper.debug("ResolutionHandler", "onResolution now", size.x, size.y);
      } else {
        this.listener = listener;
        XLogHelper.debugTagged("ResolutionHandler", "onResolution delay");
      }
    }
  }

  public abstract Scale getScale();
}
