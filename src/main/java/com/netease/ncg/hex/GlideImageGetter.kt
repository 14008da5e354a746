/*
 * Supplies images for Html-parsed text in a TextView. getDrawable returns an empty
 * PlaceholderDrawable at once and starts a Glide load into a TextImageTarget. When the load
 * finishes, the target puts the image inside the placeholder and sizes both to fit the view's
 * width. It then reassigns the text so the TextView lays itself out again.
 */
package com.netease.ncg.hex

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition

class GlideImageGetter(private val textView: TextView) : Html.ImageGetter{

    override fun getDrawable(source: String?): Drawable? {
        val imageSrc = source
        // A null or empty source loads nothing and returns null.
        if (imageSrc != null && imageSrc.isNotEmpty()) {
            // Returned right away because Html needs a drawable now. The loaded image fills it in
            // later.
            val getterDrawable = PlaceholderDrawable()
            Glide.with(textView.context)
                    .load(imageSrc)
                    .centerInside()
                    .into(TextImageTarget(textView, getterDrawable))
            return getterDrawable
        }
        return null
    }

    class TextImageTarget(private val textView: TextView,
                          private val getterDrawable: PlaceholderDrawable
    ) : ViewTarget<TextView, Drawable>(textView) {

        /**
         * The request is kept in this target, so several images inside one TextView each track
         * their own request.
         */
        private var currentRequest: Request? = null

        override fun getRequest(): Request? {
            return currentRequest
        }

        override fun setRequest(request: Request?) {
            currentRequest = request
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val drawable = resource
            // Detaches the previous inner drawable so it no longer sends invalidations through the
            // placeholder. The new one then reports through the placeholder.
            getterDrawable.drawable?.callback = null
            drawable?.callback = getterDrawable
            getterDrawable.drawable = drawable
            // Scales wider images down to the view width while keeping the aspect ratio. For
            // example, an 800x400 image in a 400 px view gives height 400*400/800 = 200, so the
            // bounds are 400x200. Other images keep their intrinsic size.
            if (drawable.intrinsicWidth > 0 && drawable.intrinsicWidth > textView.width) {
                val height = drawable.intrinsicHeight * textView.width / drawable.intrinsicWidth
                drawable.setBounds(0, 0, textView.width, height)
                getterDrawable.setBounds(0, 0, textView.width, height)
            } else {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                getterDrawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
            // Reassigning the same text makes the TextView measure and draw its image spans again
            // with the new bounds.
            textView.text = textView.text
        }

        // Keeps the measured width but loads the image at its original height.
        override fun getSize(cb: SizeReadyCallback) {
            super.getSize(SizeReadyWrapper(cb))
        }

        private class SizeReadyWrapper(private val callback: SizeReadyCallback) : SizeReadyCallback {

            override fun onSizeReady(width: Int, height: Int) {
                callback.onSizeReady(width, Target.SIZE_ORIGINAL)
            }

        }
    }

    /**
     * A wrapper whose inner drawable can be swapped after Html has taken it. Drawing, alpha and
     * color filter are passed on to the inner drawable and do nothing while it is null. Opacity
     * reports OPAQUE when it is empty.
     */
    class PlaceholderDrawable : Drawable(), Drawable.Callback {

        var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawable?.apply {
                draw(canvas)
            }
        }

        override fun setAlpha(alpha: Int) {
            drawable?.run {
                setAlpha(alpha)
            }
        }

        override fun setColorFilter(cf: ColorFilter?) {
            drawable?.let {
                it.setColorFilter(cf)
            }
        }

        override fun getOpacity(): Int {
            drawable?.let {
                return it.opacity
            }
            return PixelFormat.OPAQUE
        }

        /**
         * Passes invalidation from the inner drawable on to the placeholder's own callback, so
         * changes to the loaded image get redrawn.
         */
        override fun invalidateDrawable(who: Drawable) {
            callback?.apply {
                invalidateDrawable(who)
            }
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, mis: Long) {
            callback?.apply {
                scheduleDrawable(who, what, mis)
            }
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            callback?.apply {
                unscheduleDrawable(who, what)
            }
        }

    }
}
