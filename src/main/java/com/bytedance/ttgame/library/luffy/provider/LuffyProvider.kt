/*
 * A ContentProvider whose only working behaviour is answering the "request" call with a boolean
 * flag read from LuffyState, while every data operation gives an empty answer. Each override first
 * calls PatchProxy.proxy with its arguments and the shared changeQuickRedirect field, and a
 * non-null result is returned in place of the method's own body.
 */
package com.bytedance.ttgame.library.luffy.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import sdk.common.host.LuffyLogger
import sdk.common.host.LuffyState

class LuffyProvider : ContentProvider() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Log tag for onCreate and for failures in call.
     */
    private val TAG = "LuffyProvider"

    /**
     * Logs the creation and reports false unless a proxy result is present.
     */
    override fun onCreate(): Boolean {
        val patch = PatchProxy.proxy(
            emptyArray(),
            this,
            changeQuickRedirect,
            false,
            "c2aaa335e6a8656acbc4729210f1d17b"
        )
        return if (patch != null) {
            patch.result as Boolean
        } else {
            LuffyLogger.instance.info(TAG, "onCreate")
            return false
        }
    }

    /**
     * Serves no rows: returns null unless the proxy supplies a Cursor.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        val patch = PatchProxy.proxy(
            arrayOf(uri, projection, selection, selectionArgs, sortOrder),
            this,
            changeQuickRedirect,
            false,
            "6fbcd597a911795df4163159bacd91bd"
        )
        return if (patch != null) {
            patch.result as Cursor?
        } else {
            null
        }
    }

    /**
     * Only the method name "request" is handled, and it returns a Bundle whose "result" key holds
     * LuffyState.instance.flag().get(), for example true when that flag is set. Any other name,
     * such as "ping", falls through to ContentProvider.call, whose base version returns null. A
     * Throwable while building the Bundle is logged as a warning and also falls through.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val patch = PatchProxy.proxy(
            arrayOf(method, arg, extras),
            this,
            changeQuickRedirect,
            false,
            "7be907a74bdf3fef3bdb4eca07441a79"
        )
        return if (patch != null) {
            patch.result as Bundle?
        } else {
            try {
                if ("request" == method) {
                    val bundle = Bundle()
                    bundle.putBoolean("result", LuffyState.instance.flag().get())
                    return bundle
                }
            } catch (e: Throwable) {
                LuffyLogger.instance.warn(TAG, "fail to call $method, $e")
            }
            return super.call(method, arg, extras)
        }
    }

    /**
     * No MIME type is reported for any Uri.
     */
    override fun getType(uri: Uri): String? {
        val patch = PatchProxy.proxy(
            arrayOf(uri),
            this,
            changeQuickRedirect,
            false,
            "6a7fb8d673326e539739caf36eb70102"
        )
        return if (patch != null) {
            patch.result as String?
        } else {
            null
        }
    }

    /**
     * No row is stored, and the returned Uri is null without a proxy result.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val patch = PatchProxy.proxy(
            arrayOf(uri, values),
            this,
            changeQuickRedirect,
            false,
            "432c02f52e15b499b94c39d02c05ed01"
        )
        return if (patch != null) {
            patch.result as Uri?
        } else {
            null
        }
    }

    /**
     * Reports 0 rows deleted when there is no proxy result, and update below does the same.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val patch = PatchProxy.proxy(
            arrayOf(uri, selection, selectionArgs),
            this,
            changeQuickRedirect,
            false,
            "ebe1b684752db1810c80a2ce27ddbf06"
        )
        return if (patch != null) {
            patch.result as Int
        } else {
            0
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        val patch = PatchProxy.proxy(
            arrayOf(uri, values, selection, selectionArgs),
            this,
            changeQuickRedirect,
            false,
            "ce663d3282d7ae9b63301aab0b75d30f"
        )
        return if (patch != null) {
            patch.result as Int
        } else {
            0
        }
    }
}
