/*
 * Loads app icons from their URLs on the CPU executor and keeps decoded bitmaps in an LRU cache
 * keyed by compliance result id. A failed load sends event 203 with the model id instead.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ss.android.downloadlib.DownloadComponentManager;
import com.ss.android.socialbase.downloader.utils.LruCache;

import java.io.InputStream;
import java.net.URL;

/**
 * App icons of the app-info dialog, loaded in the background and kept by compliance result id.
 */
public class BitmapCache extends LruCache<Long, Bitmap> {
    private static final BitmapCache INSTANCE = new BitmapCache();

    private BitmapCache() {
        super(8, 8);
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public void loadBitmap(final long resultId, final long modelId, final String iconUrl) {
        // Skips a null or empty URL or an id already cached; a second call before the first load
        // finishes still starts another download.
        if (iconUrl == null || iconUrl.isEmpty() || get(resultId) != null) {
            return;
        }
        DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream on success and failure; a null decode
                // leaves the cache unchanged and sends no event.
                try (InputStream in = new URL(iconUrl).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        synchronized (BitmapCache.this) {
                            put(resultId, bitmap);
                        }
                    }
                } catch (Exception e) {
                    EventSender.sendUnityEvent(203, modelId);
                }
            }
        });
    }
}
