/*
 * A TextureView that exposes a Surface wrapping its SurfaceTexture and scales the video to fill
 * the view. The inner listener is attached only while the view is in a window. It rewraps the
 * Surface when the texture object changes, releases it when the texture is destroyed, and on
 * availability or resize stores the texture size as the video size and applies the transform.
 * Rotation and view-size changes go into the shared VideoViewTransform, and the matrix is rebuilt
 * through post. No matrix is set until both the video and view sizes are known.
 */
package com.netease.ncg.hex;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.webrtcncg.EglBase;

public class TextureCodecView extends TextureView implements RenderSurface.Callback, VideoRenderer {
    @Nullable
    public Surface surface = null;
    public final VideoViewTransform transform = new VideoViewTransform();
    public final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        // This is the last texture wrapped, and it lets repeated callbacks for the same texture
        // keep the existing Surface.
        public SurfaceTexture surfaceTexture;

        // Wraps a new surface only when the texture actually changed.
        public final void updateSurface(@NonNull SurfaceTexture texture) {
            if (this.surfaceTexture != texture) {
                if (TextureCodecView.this.surface != null) {
                    // The previous wrapper is released before it is replaced, so one Surface is
                    // held at a time.
                    TextureCodecView.this.surface.release();
                }
                TextureCodecView.this.surface = new Surface(texture);
                this.surfaceTexture = texture;
                LogManager.getInstance().logTagged("TextureCodecView", "onSurfaceTextureUpdated:" + texture);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
            VideoViewTransform transform = TextureCodecView.this.transform;
            // The texture's size is taken as the video size in the transform.
            transform.videoWidth = width;
            transform.videoHeight = height;
            updateSurface(texture);
            TextureCodecView textureCodecView = TextureCodecView.this;
            Matrix createTransformMatrix = textureCodecView.transform.createTransformMatrix();
            // The matrix is null while the view size is still zero, and setViewSize applies it
            // once the size arrives.
            if (createTransformMatrix != null) {
                textureCodecView.setTransform(createTransformMatrix);
            }
            LogManager.getInstance().logTagged("TextureCodecView", HexUtils.concat("onSurfaceTextureAvailable,w:", width, ",h:", height));
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
            VideoViewTransform transform = TextureCodecView.this.transform;
            transform.videoWidth = width;
            transform.videoHeight = height;
            updateSurface(texture);
            TextureCodecView textureCodecView = TextureCodecView.this;
            Matrix createTransformMatrix = textureCodecView.transform.createTransformMatrix();
            if (createTransformMatrix != null) {
                textureCodecView.setTransform(createTransformMatrix);
            }
            LogManager.getInstance().logTagged("TextureCodecView", HexUtils.concat("onSurfaceTextureSizeChanged,w:", width, ",h:", height));
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
            // Forgets the texture so a later one is wrapped anew; the old Surface is released but
            // stays in the field.
            this.surfaceTexture = null;
            if (TextureCodecView.this.surface != null) {
                TextureCodecView.this.surface.release();
            }
            LogManager.getInstance().logTagged("TextureCodecView", "onSurfaceTextureDestroyed" + texture);
            // True tells TextureView to release the texture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
            // This runs on every frame update, and it costs little because an unchanged texture is
            // skipped.
            updateSurface(texture);
        }
    };

    public TextureCodecView(Context context) {
        super(context, null, 0);
    }

    public final void applyTransform() {
        Matrix createTransformMatrix = this.transform.createTransformMatrix();
        if (createTransformMatrix != null) {
            setTransform(createTransformMatrix);
        }
    }

    @Override
    public void attachRenderer(EglBase eglBase) {
        // The view registers as LogManager's active view here, and release clears it.
        LogManager.setActiveView(this);
    }

    @Override
    public int getGameRotation() {
        return this.transform.getRotationDegrees();
    }

    @Override
    public int getRenderRotateDegrees() {
        return this.transform.getRotationDegrees();
    }

    public Point getRenderSize() {
        return null;
    }

    @Override
    public Surface getSurface() {
        return this.surface;
    }

    @Override
    public void onAttachedToWindow() {
        // Setting the listener on attach and clearing it on detach means callbacks arrive only
        // while the view is in a window.
        setSurfaceTextureListener(this.surfaceListener);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setSurfaceTextureListener(null);
    }

    @Override
    public void release() {
        LogManager.setActiveView(null);
    }

    @Override
    public void setRenderRotateDegrees(int degrees) {
        this.transform.setRotationDegrees(degrees);
        // The rotation is stored right away, while the matrix is rebuilt later in a posted task.
        post(this::applyTransform);
    }

    @Override
    public void setViewSize(int width, int height) {
        // The size update and the matrix rebuild run together inside the posted task, so
        // applyTransform sees the new size.
        post(() -> {
            this.transform.setViewSize(width, height);
            applyTransform();
        });
    }
}
