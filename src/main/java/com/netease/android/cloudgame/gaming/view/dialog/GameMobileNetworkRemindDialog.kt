/*
 * Shows a reminder dialog that cannot be cancelled, with a title, a message, confirm and cancel
 * buttons and a "no remind" checkbox. Callers set the text and listener properties before the
 * dialog is created, because onCreate copies them into the inflated binding once. Both buttons run
 * their listener and then dismiss, and every dismissal reports the checkbox state through
 * noRemindListener.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.GamingDialogMobileNetworkBinding

class GameMobileNetworkRemindDialog(context: Activity) : BaseDialog(context, R.style.AppTheme_DialogTheme) {
  /**
   * Set only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var mBinding: GamingDialogMobileNetworkBinding
  var noRemindListener: NoRemindListener? = null
  var confirmListener: View.OnClickListener? = null
  var cancelListener2: View.OnClickListener? = null
  var messageText: CharSequence? = null
  var titleText: CharSequence? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.mBinding = GamingDialogMobileNetworkBinding.inflate(this.layoutInflater, null, false)
    super.setContentView(this.mBinding.root)
    super.setCancelable(false)
    // Attached to dismissal rather than to a button, so the checkbox state is reported however the
    // dialog closes.
    this.setOnDismissListener(NoRemindDismissListener(this.mBinding, this))
    this.mBinding.dialogMessage.text = this.messageText
    this.mBinding.dialogTitle.text = this.titleText
    this.mBinding.dialogSure.setOnClickFastLambdaListener {
      this@GameMobileNetworkRemindDialog.confirmListener?.onClick(it)
      this@GameMobileNetworkRemindDialog.dismiss()
    }
    this.mBinding.dialogCancel.setOnClickListener { v ->
      this@GameMobileNetworkRemindDialog.cancelListener2?.onClick(v)
      this@GameMobileNetworkRemindDialog.dismiss()
    }
  }

  interface NoRemindListener {
    fun onNoRemindChanged(isNoRemind: Boolean)
  }

  /**
   * Reads the dialog's noRemindListener at dismiss time, so a listener set after onCreate is still
   * used.
   */
  class NoRemindDismissListener(private val binding: GamingDialogMobileNetworkBinding, private val dialog: GameMobileNetworkRemindDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(paramDialogInterface: DialogInterface?) {
      this.dialog.noRemindListener?.onNoRemindChanged(this.binding.gamingNoRemindCheck.isChecked)
    }
  }
}
