/*
 * Holds the single app-wide image loader, backed by Glide.
 */
package com.netease.ncg.hex;

public class ImplHolder {

    public static final ImageLoader IMPL = new GlideImageLoader();
}
