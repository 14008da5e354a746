/*
 * Routes a click to one of the fragment's nullable listeners by index: 0 goes to the back button's
 * listener, 1 to the reply view's listener, and any other index throws.
 */
package com.netease.ncg.hex

import android.view.View

class FaqDetailClickListener(private val id: Int, private val fragment: FaqDetailFragment) : View.OnClickListener {
  override fun onClick(it: View) {
    when (id) {
      0 -> fragment.onBackClickListener?.onClick(fragment.binding.gamingMobileFaqBack)
      1 -> fragment.onReplyClickListener?.onClick(fragment.binding.gamingFaqDetailNew)
      else -> throw NullPointerException()
    }
  }
}
