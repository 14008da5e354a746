/*
 * Holds the view and video sizes plus a portrait flag and builds an aspect-fill matrix from them.
 * Rotations of 90 or 270 set portrait. Portrait reports 90 degrees, and every other orientation
 * reports 0.
 */
package com.netease.ncg.hex;

import android.graphics.Matrix;

import androidx.annotation.Nullable;

public final class VideoViewTransform {
    public volatile boolean portrait = false;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int videoWidth = 0;
    public int videoHeight = 0;

    public int getRotationDegrees() {
        return this.portrait ? 90 : 0;
    }

    // Aspect-fill matrix for the current sizes and orientation; null while any size is still unknown.
    @Nullable
    public Matrix createTransformMatrix() {
        if (this.videoWidth > 0 && this.videoHeight > 0 && this.viewHeight > 0 && this.viewWidth > 0) {
            Matrix matrix = new Matrix();
            float scaleX = 1.0f;
            // Both ratios are height over width, computed in float to avoid integer division.
            float viewRatio = (this.viewHeight * 1.0f) / this.viewWidth;
            float videoRatio = (this.videoHeight * 1.0f) / this.videoWidth;
            float scaleY;
            // In portrait the video ratio is inverted and the content is rotated 90 degrees about
            // the video center, with the starting scales correcting for the swapped axes.
            if (this.portrait) {
                videoRatio = 1.0f / videoRatio;
                scaleX = 1.0f / videoRatio;
                matrix.preRotate(90.0f, this.videoWidth / 2.0f, this.videoHeight / 2.0f);
                scaleY = videoRatio;
            } else {
                scaleY = 1.0f;
            }
            // The axis with room left is stretched so the video covers the view. For a 1080x1920
            // view with ratio 1.78 and 1920x1080 video with ratio 0.5625 in landscape, scaleY
            // becomes 1.78 / 0.5625, about 3.16, and scaleX stays 1.
            if (viewRatio > videoRatio) {
                scaleY *= viewRatio / videoRatio;
            } else {
                scaleX *= videoRatio / viewRatio;
            }
            // The scale pivots on the video center, the same point the portrait rotation uses.
            matrix.preScale(scaleX, scaleY, this.videoWidth / 2.0f, this.videoHeight / 2.0f);
            LogManager.getInstance().log(HexUtils.newBuilder("scaleAspectFill ,sw:").append(this.videoWidth)
                    .append(",sh:").append(this.videoHeight).append(",vw:").append(this.viewWidth)
                    .append(",vh:").append(this.viewHeight).append(",port:").append(this.portrait)
                    .append(",scaleX:").append(scaleX).append(",scaleY").append(scaleY).toString());
            return matrix;
        }
        return null;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setRotationDegrees(int degrees) {
        // Any other value, including -90 or 450, counts as landscape.
        this.portrait = degrees == 90 || degrees == 270;
    }
}
