/*
 * Frame layout that switches which child is visible according to a State value. Each state owns a
 * StateHolder that holds either a ready view or a layout id to inflate later, and holders are
 * created on first request. Views come from tagged XML children in onFinishInflate, from
 * addStateView, or from layout ids given in attributes or through setStateLayoutId. showState
 * makes sure the old and new views exist, then hides the old one and shows the new one.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.utils.removeFromParent

class StateLayout
@JvmOverloads
constructor(
   context: Context,
   set: AttributeSet? = null,
   defStyleAttr: Int = 0
) : FrameLayout(context, set, defStyleAttr) {

    enum class State {
        CONTENT, LOADING, EMPTY, ERROR, NO_MORE, CUSTOM
    }

    private val stateHolders = HashMap<State, StateHolder>()
    // Starts as CONTENT, matching onFinishInflate, which leaves only content children visible.
    private var state = State.CONTENT

    // When true, hidden views become GONE and give up their space; when false they become
    // INVISIBLE and keep it.
    var goneIfHide = true

    init {
        val styledAttributes = context.obtainStyledAttributes(set, R.styleable.StateLayout)

        // A missing attribute yields -1, which setStateLayoutId ignores.
        setStateLayoutId(State.LOADING, styledAttributes.getResourceId(R.styleable.StateLayout_stLoadingLayout, -1))
        setStateLayoutId(State.EMPTY, styledAttributes.getResourceId(R.styleable.StateLayout_stEmptyLayout, -1))
        setStateLayoutId(State.ERROR, styledAttributes.getResourceId(R.styleable.StateLayout_stErrorLayout, -1))

        styledAttributes.recycle()
    }

    // The view is recorded for the state before it is moved, and its visibility is not changed. A
    // child of another parent is detached first, and a child already in this layout is not added
    // again.
    fun addStateView(state: State, child: View, params: FrameLayout.LayoutParams? = null) {
        getStateHolder(state).view = child

        if (child.parent != null && child.parent != this) {
            child.removeFromParent()
        }

        if (child.parent == null) {
            if (params == null) {
                addView(child)
            } else {
                addView(child, params)
            }
        }
    }

    fun setStateLayoutId(state: State, layoutId: Int) {
        // Zero or negative ids are ignored, so an earlier id stays.
        if (layoutId <= 0) {
            return
        }
        getStateHolder(state).layoutId = layoutId
    }

    fun inflateState(state: State): StateHolder {
        val stateHolder = getStateHolder(state)
        // Inflation happens only when the holder has no view and has a positive layout id.
        // Otherwise the holder is returned with a null view, which callers handle through safe
        // calls.
        if (stateHolder.view == null) {
            if (stateHolder.layoutId > 0) {
                val layoutInflater = LayoutInflater.from(context)
                stateHolder.view = layoutInflater.inflate(stateHolder.layoutId, this, false)
            }
            stateHolder.view?.let {
                addView(it)
            }
        }
        return stateHolder
    }

    fun showState(state: State, message: CharSequence? = null) {
        val currentState = this.state
        // If the new state equals the current one, both holders are the same object, so the hide
        // is immediately overwritten by VISIBLE.
        val oldStateHolder = inflateState(currentState)
        val newStateHolder = inflateState(state)
        this.state = state

        oldStateHolder.view?.visibility = if (goneIfHide) View.GONE else View.INVISIBLE
        newStateHolder.view?.visibility = View.VISIBLE
        // The message is dropped if the new view has no TextView with id state_message.
        if (message != null) {
            newStateHolder.view?.findViewById<TextView>(R.id.state_message)?.text = message
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue

            // Any id other than the loading or error view counts as CONTENT. With several content
            // children, the holder keeps the last one, but all of them stay visible.
            val state = when (child.id) {
                R.id.state_loading_view -> State.LOADING
                R.id.state_error_view -> State.ERROR
                else -> State.CONTENT
            }
            // In layout preview, visibility is left as written in XML.
            if (!isInEditMode) {
                child.visibility = if (state == State.CONTENT) View.VISIBLE else {
                    if (goneIfHide) View.GONE else View.INVISIBLE
                }
            }
            val stateHolder = getStateHolder(state)
            stateHolder.view = child
        }
    }

    fun getStateHolder(state: State): StateHolder {
        return stateHolders[state] ?: StateHolder().also {
            stateHolders[state] = it
        }
    }

    class StateHolder {
        var view: View? = null
        /**
         * -1 means there is no layout to inflate.
         */
        var layoutId = -1
    }
}
