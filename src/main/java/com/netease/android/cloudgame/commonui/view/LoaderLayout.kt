/*
 * A frame layout that switches between its ordinary children and three optional state views:
 * loading, empty and error. Setting a state view, directly or through loaderProvider, removes the
 * old view and adds the new one hidden and full size, with its retry button wired. showState walks
 * every child. For content it shows all children that are not state views; for a state it shows
 * only that view.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.netease.android.cloudgame.commonui.R

/**
 * A list container that shows one of four states: its own content, a loading view, an empty view or an
 * error view. The state views are set by the caller; the retry button of the empty and error views calls
 * retryListener (or refreshListener when no retry listener is set).
 */
open class LoaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface RetryListener {
        fun onRetry()
    }

    /**
     * Adds nothing to RetryListener; it lets either type be given to retryListener.
     */
    interface OnRetryListener : RetryListener

    abstract class RefreshListener {
        abstract fun onRefresh()
    }

    /** Gives the loading, empty and error views in one go. */
    open class DefaultLoaderProvider(val context: Context) {
        open fun loadingView(): View = LoadingView(context)
        open fun emptyView(): View = EmptyView(context)
        open fun errorView(): View = ErrorView(context)
    }

    var retryListener: RetryListener? = null
    var refreshListener: RefreshListener? = null

    var loadingView: View? = null
        set(value) {
            // Goes through replaceStateView, so the old view leaves the layout and the new one
            // starts hidden. Assigning null only removes the current view.
            field = replaceStateView(field, value)
        }
    var emptyView: View? = null
        set(value) {
            field = replaceStateView(field, value)
        }
    var errorView: View? = null
        set(value) {
            field = replaceStateView(field, value)
        }

    var loaderProvider: DefaultLoaderProvider? = null
        set(value) {
            field = value
            if (value != null) {
                loadingView = value.loadingView()
                emptyView = value.emptyView()
                errorView = value.errorView()
            }
        }

    private fun replaceStateView(old: View?, new: View?): View? {
        if (old != null) {
            removeView(old)
        }
        if (new != null) {
            new.visibility = View.GONE
            (new as? StateView)?.retryButton?.setOnClickListener { retry() }
            // Added as the last child, so the new state view sits on top of children added before
            // it.
            addView(new, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        return new
    }

    /**
     * retryListener wins when set; refreshListener is asked only when retryListener is null, and
     * neither is called if both are null.
     */
    private fun retry() {
        val listener = retryListener
        if (listener != null) {
            listener.onRetry()
        } else {
            refreshListener?.onRefresh()
        }
    }

    /**
     * Compares by identity, so only the three current state views count as state views.
     */
    private fun isStateView(view: View) = view === loadingView || view === emptyView || view === errorView

    /**
     * With children [list, loading, empty], showContent leaves list visible and hides loading and
     * empty, while showEmpty shows only empty. If the requested view was never set, state is null
     * and the call acts as showContent.
     */
    private fun showState(state: View?) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = when {
                state == null -> if (isStateView(child)) View.GONE else View.VISIBLE
                child === state -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    fun showLoading() = showState(loadingView)

    fun showContent() = showState(null)

    fun showEmpty() = showState(emptyView)

    fun showError() = showState(errorView)

    /**
     * show and success are aliases of showLoading and showContent.
     */
    fun show() = showLoading()

    fun success() = showContent()

    /** A centred column with a message and a retry button. */
    open class StateView(context: Context, text: CharSequence) : LinearLayout(context) {
        // Public, so callers can change the text and button after creation. The button's click
        // handler is set only when the view is given to a LoaderLayout.
        val descView = TextView(context)
        val retryButton = Button(context)

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            descView.text = text
            descView.gravity = Gravity.CENTER
            retryButton.setText(R.string.common_retry)
            addView(descView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(retryButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }

        fun setDescText(text: CharSequence?) {
            descView.text = text
        }

        fun setRetryVisibility(visibility: Int) {
            retryButton.visibility = visibility
        }
    }

    /**
     * EmptyView and ErrorView differ only in the default message string.
     */
    class EmptyView(context: Context) : StateView(context, context.getString(R.string.common_load_empty))

    class ErrorView(context: Context) : StateView(context, context.getString(R.string.common_load_error))

    class LoadingView(context: Context) : FrameLayout(context) {
        init {
            addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }
}
