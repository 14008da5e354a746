/*
 * Dialog that binds a cloud-gaming account to a phone number and verification code. onCreate
 * inflates the layout into a view binding, attaches a countdown to the get-code button, and
 * installs the click handlers. Get-code validates the number and asks UserInfoManager for a token
 * through VerifyCodeCallback. Relate sends phone and captcha to /api/v2/micro_user_account/bind
 * through BindCgAccountCallback. binding and countDown are lateinit and exist only once onCreate
 * has run, so touching them earlier throws.
 */
package com.netease.android.cloudgame.mini.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater

import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.ApiUrl
import com.netease.ncg.hex.BindAccountRequest
import com.netease.ncg.hex.BindCgAccountCallback
import com.netease.ncg.hex.UserInfoManager
import com.netease.ncg.hex.CountDownHelper
import com.netease.ncg.hex.ErrorToastCallback
import com.netease.ncg.hex.LinkifyPatterns
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.MiniDialogBindCgAccountBinding
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.VerifyCodeCallback

class UserInfoBindCgAccountDialog(private val activity: Activity): BaseDialog(activity, R.style.AppTheme_DialogTheme) {
    /**
     * A getter rather than a stored value, so each read returns the text currently in the field.
     */
    private val phoneNumber: String get() = binding.miniEtPhoneNumber.text.toString()
    lateinit var binding: MiniDialogBindCgAccountBinding
    lateinit var countDown: CountDownHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.mini_dialog_bind_cg_account, null, false)
        binding = MiniDialogBindCgAccountBinding.bind(contentView)
        setContentView(binding.root)

        countDown = CountDownHelper(binding.miniBtnGetVerifyCode).apply {
            listener = object: CountDownHelper.TickListener {
                // Restores the idle state: the button is clickable again, the number is editable
                // and focused, and the original label is back.
                override fun onFinish() {
                    binding.miniBtnGetVerifyCode.apply { isEnabled = true }
                    binding.miniEtPhoneNumber.apply {
                        isFocusable = true; isFocusableInTouchMode = true; requestFocus()
                    }
                    binding.miniBtnGetVerifyCode.apply { text = getStringById(R.string.mini_user_info_get_verify_code) }
                }
                override fun onTick(value: Int) {
                    XLogHelper.debugTagged("UserInfoBindCgAccountDialog", "count down $value")
                    // During the countdown the button stays disabled and the phone field cannot
                    // take focus. This stops the number from being edited while a code is pending.
                    binding.miniBtnGetVerifyCode.apply { isEnabled = false }
                    binding.miniEtPhoneNumber.apply { isFocusable = false; isFocusableInTouchMode = false }
                    binding.miniBtnGetVerifyCode.apply { text = getFormattedStringById(R.string.mini_user_info_verify_code_is_sent, value) }
                }
            }
        }

        binding.miniEtPhoneNumber.requestFocus()
        binding.miniBtnGetVerifyCode.setOnClickFastLambdaListener {
            // An invalid number only shows a toast and sends no request.
            if (LinkifyPatterns.isValidPhoneNumber(phoneNumber)) {
                PluginManager.getPlugin(UserInfoManager::class.java).requestToken(phoneNumber, null, VerifyCodeCallback(this))
            } else {
                EnhanceUtils.showToast(R.string.mini_invalid_phone_number)
            }
        }

        binding.miniBtnRelateAccount.setOnClickFastLambdaListener {
            // The number is read once, so the check and the request use the same string.
            val phoneNumber = phoneNumber
            val verifyCode = binding.miniEtVerifyCode.text.toString()
            // A bad phone number and a blank code share the same toast.
            if (!LinkifyPatterns.isValidPhoneNumber(phoneNumber) || verifyCode.isBlank()) {
                EnhanceUtils.showToast(R.string.mini_invalid_verify_code)
                return@setOnClickFastLambdaListener
            }
            val relateRequest = BindAccountRequest(ApiUrl.build("/api/v2/micro_user_account/bind"))
            with(relateRequest) {
                params["phone"] = phoneNumber
                params["captcha"] = verifyCode
                callback = BindCgAccountCallback(this@UserInfoBindCgAccountDialog, phoneNumber)
                errorCallback = ErrorToastCallback.INSTANCE
            }
            SimpleHttp.Client.send(relateRequest)
        }

        binding.miniImageClose.setOnClickFastLambdaListener {
            dismiss()
        }

        // Taps outside the dialog do not close it, so the close button is the explicit way out.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Replaces the characters at indices 3 to 6 with the mask. For example, "13812345678" becomes
     * "138****5678". The receiver needs at least 7 characters, or replaceRange throws.
     */
    fun String.maskPhoneNumber(mask: String = "****"): String {
        return replaceRange(3, 7, mask)
    }
}
