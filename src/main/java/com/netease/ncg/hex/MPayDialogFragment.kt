/*
 * Shows one of three dialog layouts, picked by the layout id in DialogParams. Callers create it
 * through newInstance, or through showIKnowDialog, which first runs prepareTransaction to drop any
 * fragment already under fragmentTag. onCreate records the instance in the weak showing reference
 * so clearShowing can dismiss it later, and onCreateView fills in the texts and click handlers of
 * the chosen layout. Each button dismisses with dismissAllowingStateLoss; the sure buttons of the
 * simple and error layouts then call the listener.
 */
package com.netease.ncg.hex

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.netease.android.cloudgame.commonui.view.MaxHeightScrollView
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.utils.getDimensionPixelSizeById
import com.netease.android.cloudgame.utils.showDialogAllowingStateLossForId
import java.lang.ref.WeakReference

class MPayDialogFragment : DialogFragment() {

    companion object {
        /**
         * Params and listener are plain fields, not fragment arguments, so they are set only here;
         * without them the dialog shows a blank TextView.
         */
        fun newInstance(params: DialogParams, listener: View.OnClickListener?): MPayDialogFragment {
            return MPayDialogFragment().apply {
                this.params = params
                this.sureClickListener = listener
                setCancelable(true)
            }
        }
        val fragmentTag = "MPayDialogFragment"
        /** The dialog last shown, while it is on screen. */
        private var showing: WeakReference<MPayDialogFragment>? = null

        /** Dismisses the dialog still on screen, so the next one shows alone. */
        fun clearShowing() {
            showing?.get()?.dismissAllowingStateLoss()
            showing = null
        }
        /**
         * Queues removal of any fragment already under fragmentTag and adds the transaction to the
         * back stack; the caller shows the new dialog with this same transaction.
         */
        public fun prepareTransaction(activity: AppCompatActivity): FragmentTransaction? {
            val transaction = activity.supportFragmentManager?.beginTransaction()
            val fragment = activity.supportFragmentManager?.findFragmentByTag(fragmentTag)
            fragment?.let {
                transaction?.remove(fragment)
            }
            transaction?.addToBackStack(null)
            return transaction
        }

        fun showIKnowDialog(title: String, msg: CharSequence, context: Context) {
            // A context that is not an AppCompatActivity shows nothing.
            val activity = context as? AppCompatActivity
            activity?.run {
                prepareTransaction(this)?.let {
                    val dialog = newInstance(DialogParams(R.layout.mini_iknow_dialog, title,  msg), null)
                    dialog.showDialogAllowingStateLossForId(it, fragmentTag)
                }
            }
        }
    }

    var sureClickListener: View.OnClickListener? = null
    var params: DialogParams? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val params = this.params ?: return TextView(inflater.context)
        // inherit parent ui visibility
        dialog?.window?.decorView?.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
        when (params.layoutId) {
            R.layout.mini_simple_dialog  -> {
                val binding = MiniSimpleDialogBinding.bind(inflater.inflate(params.layoutId, container))
                val cancelListener = View.OnClickListener { dismissAllowingStateLoss() }
                with(binding) {
                    dialogTitle.text = params.title
                    dialogCancel.text = params.cancelText
                    dialogSure.text = params.sureText
                    dialogCancel.setOnClickListener(cancelListener)
                    dialogClose.setOnClickListener(cancelListener)
                    // Dismisses before calling the listener, so the dialog closes whatever the
                    // listener does.
                    dialogSure.setOnClickListener {
                        dismissAllowingStateLoss()
                        sureClickListener?.onClick(it)
                    }
                }

                return binding.root
            }
            R.layout.mini_iknow_dialog -> {
                val binding = MiniIknowDialogBinding.bind(inflater.inflate(params.layoutId, container))
                val dismissListener = View.OnClickListener { dismissAllowingStateLoss() }

                with(binding){
                    dialogIKnowSure.setOnClickListener(dismissListener)

                    // Looked up by id and null-checked, unlike the binding fields, so the layout
                    // may omit the scroll view and close icon.
                    val dialogScrollView = root.findViewById<MaxHeightScrollView>(R.id.dialog_i_know_scroll_view)
                    root.findViewById<ImageView?>(R.id.dialog_i_know_close)?.setOnClickListener(dismissListener)
                    if (dialogScrollView != null) {
                        // Caps the message area's height so a long message scrolls inside the
                        // dialog.
                        dialogScrollView.maxHeight = getDimensionPixelSizeById(R.dimen.i_know_scroll_view_max_height)
                    }
                    dialogIKnowTitle.text = params.title
                    dialogIKnowMessage.text = params.message
                }
                return binding.root
            }
            R.layout.mini_error_dialog -> {
                val binding = MiniErrorDialogBinding.bind(inflater.inflate(params.layoutId, container))
                with(binding){
                    dialogTitle.text = params.title
                    dialogSure.text = params.sureText
                    binding.dialogSure.setOnClickListener {
                        dismissAllowingStateLoss()
                        sureClickListener?.onClick(it)
                    }
                }
                return binding.root
            }
        }
        return TextView(inflater.context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showing = WeakReference(this)
        // Style 0 is STYLE_NORMAL; set in onCreate so it applies before the dialog window is
        // built.
        setStyle(0, R.style.AppTheme_MPayDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only layoutId is required; message is read only by the I-know layout, cancelText only by the
     * simple layout, sureText by the simple and error layouts.
     */
    data class DialogParams(@LayoutRes val layoutId: Int, val title: String = "", val message: CharSequence? = null, val cancelText: String? = null, val sureText: String? = null)
}
