/*
 * Dialog fragment showing a title and a message, with close and confirm buttons that both just
 * dismiss it. content must be set before the view is created; without it the fragment shows a bare
 * TextView. The dialog window copies the host activity's system UI visibility so it matches the
 * activity's bars.
 */
package com.netease.ncg.hex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.netease.android.cloudgame.commonui.view.MaxHeightScrollView
import com.netease.android.cloudgame.plugin.pay.R

class PayIknowDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        val TAG = "MPayDialogFragment"
    }

    var content: IknowDialogContent? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val safeContent = content ?: return TextView(inflater.context)
        dialog?.window?.also { w ->
            w.decorView?.also { d ->
                d.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
            }
        }

        val root = inflater.inflate(R.layout.pay_iknow_dialog, container)
        val binding = PayIknowDialogBinding.bind(root)

        val closeOnClickListener = View.OnClickListener {
            // Allows dismissal even after the state is saved, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        root.findViewById<MaxHeightScrollView>(R.id.dialog_i_know_scroll_view)?.maxHeight = EnhanceUtils.dpToPx(144)
        root.findViewById<View>(R.id.dialog_i_know_close)?.setOnClickListener(closeOnClickListener)
        binding.dialogIKnowSure.setOnClickListener(closeOnClickListener)

        binding.dialogIKnowTitle.text = safeContent.title
        binding.dialogIKnowMessage.text = safeContent.message

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it must be in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.PayRuleDialogTheme)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only title and message are kept as properties; the other constructor arguments are not
     * stored.
     */
    class IknowDialogContent(
        dialogType: Int,
        val title: String = "",
        val message: CharSequence? = null,
        sureText: String? = null,
        extraText: String? = null,
    )
}
