/*
 * Builds the message list in code, wires its adapter to a presenter, then requests up to 20 push
 * messages once in onCreate. The success callback sorts the returned messages using the presenter
 * as the comparator and passes them to the presenter, which fills the adapter. Load errors go to
 * PushLoadErrorHandler instead.
 */
package com.netease.android.cloudgame.plugin.account

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.account.http.PushNotifyResponse
import com.netease.android.cloudgame.plugin.account.presenter.PushNotifyAdapter
import com.netease.android.cloudgame.plugin.account.presenter.PushNotifyPresenter
import com.netease.ncg.hex.AccountLogTag
import com.netease.ncg.hex.BaseActivity
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.PushLoadErrorHandler
import com.netease.ncg.hex.PushMsgRequest
import com.netease.ncg.hex.PushNotifyCallback

/** The message centre: the account's newest push messages, newest first. */
class PushNotifyActivity : BaseActivity() {
    private lateinit var presenter: PushNotifyPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = PushNotifyAdapter(this)
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
        // The presenter is assigned before the request starts because the success listener reads
        // this lateinit field, which would throw if it were still unset.
        presenter = PushNotifyPresenter(adapter)
        presenter.attach(this)
        val httpClient = PluginManager.getService("account", AccountLogTag::class.java)
        SimpleHttp.client.execute(
            PushMsgRequest(CGService.buildUrl("/api/v2/push_msgs?count=%d&before_id=%s&after_id=%s", 20, "", "")).also {
                // A null message list becomes an empty one, so the presenter gets an empty list
                // rather than a null.
                it.resultWrapper = PushNotifyCallback<PushNotifyResponse>(httpClient, SimpleHttp.SuccessListener { response ->
                    presenter.setData(response.messageList.orEmpty().sortedWith(presenter))
                })
                it.errorListener = PushLoadErrorHandler
            }
        )
    }
}
