package com.netease.ncg.hex

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.netease.android.cloudgame.application.CGApp
import java.security.MessageDigest

/** Shows a recharge item's picture as loaded and hides the item's no-picture group once it has arrived. */
class RechargeImageCallback(private val binding: PayMobileGameRechargeItemBinding) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        CGApp.mainHandler.post { binding.noPicGroup.visibility = View.GONE }
        return toTransform
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(javaClass.name.toByteArray())
    }
}
