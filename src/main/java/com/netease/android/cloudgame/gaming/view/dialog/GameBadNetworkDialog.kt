/*
 * Shows a full-screen dialog, which touches outside it do not close, that compares the user's
 * measured network against the thresholds in a MediaServerResponse. onCreate fills three table
 * rows with the current value, the required threshold and the recommended threshold, and tints
 * each current value by where it falls. It then wires the close, cancel and retry buttons and
 * picks Wi-Fi or mobile advice text. Every constructor value is read once in onCreate, so each
 * must be final when the dialog is created.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.netease.android.cloudgame.commonui.R.style
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.net.MediaServerResponse
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.CustomLayoutDialog
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.NetworkHelper

/**
 * bandwidth is the measured value, shown with an Mbps suffix. latencyDetected decides whether the
 * latency and packet-loss cells show numbers or "--". retryListener may be null, and then retry
 * only dismisses.
 */
class GameBadNetworkDialog(activity: Activity,
                           val mediaServerResponse: MediaServerResponse,
                           val latencyDetected: Boolean,
                           val bandwidth: Long,
                           val requiredTipsStr: String,
                           val retryStr: String,
                           val retryListener: View.OnClickListener?)
  : CustomLayoutDialog(activity, style.AppTheme_DialogTheme) {
  init {
    // Set in init so the layout and the outside-touch setting are in place before onCreate runs.
    this.layoutRes = R.layout.gaming_bad_network_dialog
    this.cancelOnTouchOutside = false
  }

  @SuppressLint("SetTextI18n")
  override fun onCreate(savedInstanceState: Bundle?) {
    // Assigned before super.onCreate so the full-screen mode is already set when the base creation
    // code runs.
    this.windowMode = BaseDialog.WindowMode.FULL_SCREEN
    super.onCreate(savedInstanceState)
    val latencyRe1 = this.mediaServerResponse.latencyForUser
    // Scaled by 100 so the value can be compared with the percentage thresholds and printed with
    // one decimal, e.g. 0.034 becomes 3.4 and is shown as "3.4%".
    val packetLostRe1 = this.mediaServerResponse.pckLossForUser * 100
    val bandwidthRequire = HexUtils.appendTwoAndGet(HexUtils.newBuilderFrom(">"),
      this.mediaServerResponse.bandwidthRequired, "Mbps")
    val bandwidthRecommond = HexUtils.appendTwoAndGet(HexUtils.newBuilderFrom(">"),
      this.mediaServerResponse.bandwidthRecommended, "Mbps")
    val latencyRequire = HexUtils.newBuilderFrom("<").append(this.mediaServerResponse.latencyRequired.toString()).append("ms").toString()
    val laterncyRecommond = HexUtils.newBuilderFrom("<")
      .append(this.mediaServerResponse.latencyRecommended.toString()).append("ms").toString()
    val packetLossRequired = HexUtils.newBuilderFrom("<")
      .append(this.mediaServerResponse.packetLossRequired.toString()).append("%").toString()
    val packetLossRecommond = HexUtils.newBuilderFrom("<")
      .append(this.mediaServerResponse.packetLossRecommended.toString()).append("%").toString()
    // Rows 1..3 hold bandwidth, latency and packet loss; columns 1..3 hold current, required and recommended values
    val table = this.findViewById<TableLayout>(R.id.network_table)
    val networkRow = table.getChildAt(1) as TableRow
    val latencyRow = table.getChildAt(2) as TableRow
    val plRow = table.getChildAt(3) as TableRow
    // Bandwidth at or below the required value gets the warning color, and at or above the
    // recommended value gets the normal color. In between, e.g. 15 with required 10 and
    // recommended 20, the cell keeps the layout's own color.
    if (bandwidth <= this.mediaServerResponse.bandwidthRequired) {
      networkRow.getChildAt(1).let { textView -> (textView as TextView).setTextColor(getColorById(R.color.gaming_bad_network_required_txt)) }
    } else if (bandwidth >= this.mediaServerResponse.bandwidthRecommended) {
      networkRow.getChildAt(1).let { textView -> (textView as TextView).setTextColor(getColorById(R.color.table_text_color)) }
    }
    (networkRow.getChildAt(1) as TextView).text = bandwidth.toString() + "Mbps"
    (networkRow.getChildAt(2) as TextView).text = bandwidthRequire
    (networkRow.getChildAt(3) as TextView).text = bandwidthRecommond
    networkRow.isSelected = false
    latencyRow.visibility = View.VISIBLE
    // Latency is worse when higher, so the tests are reversed: above required gets the warning
    // color, and at or below recommended gets the normal color. The color is applied even when
    // latencyDetected is false and the text becomes "--".
    if (latencyRe1 > this.mediaServerResponse.latencyRequired) {
      latencyRow.getChildAt(1).let { textView -> (textView as TextView).setTextColor(getColorById(R.color.gaming_bad_network_required_txt)) }
    } else if (latencyRe1 <= this.mediaServerResponse.latencyRecommended) {
      latencyRow.getChildAt(1).let { textView -> (textView as TextView).setTextColor(getColorById(R.color.table_text_color)) }
    }
    if (!latencyDetected) {
      (latencyRow.getChildAt(1) as TextView).text = "--"
    } else {
      (latencyRow.getChildAt(1) as TextView).text = latencyRe1.toString() + "ms"
    }
    (latencyRow.getChildAt(2) as TextView).text = latencyRequire
    (latencyRow.getChildAt(3) as TextView).text = laterncyRecommond
    // Packet loss uses >= against the required value, so a loss exactly at the required percentage
    // already gets the warning color, unlike latency where equality passes.
    if (packetLostRe1 >= this.mediaServerResponse.packetLossRequired) {
      plRow.getChildAt(1).let { textView -> (textView as TextView).setTextColor(getColorById(R.color.gaming_bad_network_required_txt)) }
    } else if (packetLostRe1 <= this.mediaServerResponse.packetLossRecommended) {
      plRow.getChildAt(1).let { textView -> (textView as TextView).setTextColor(getColorById(R.color.table_text_color)) }
    }
    // The packet-loss text also depends on latencyDetected, not on a flag of its own.
    if (!latencyDetected) {
      (plRow.getChildAt(1) as TextView).text = "--"
    } else {
      val format = String.format("%.1f", packetLostRe1)
      (plRow.getChildAt(1) as TextView).text = format + "%"
    }
    (plRow.getChildAt(2) as TextView).text = packetLossRequired
    (plRow.getChildAt(3) as TextView).text = packetLossRecommond
    this.findViewById<Button>(R.id.cancel_btn)?.let {
      it.setOnClickFastLambdaListener {
        this@GameBadNetworkDialog.cancel()
      }
    }
    this.findViewById<View>(R.id.close_btn)?.let { view -> view.setOnClickFastLambdaListener { this@GameBadNetworkDialog.cancel() } }
    // Retry dismisses first and then hands the clicked view to retryListener. Close and cancel
    // call cancel() instead, so only they count as a cancellation.
    this.findViewById<View>(R.id.retry_btn).setOnClickFastLambdaListener { the -> this@GameBadNetworkDialog.dismiss(); this@GameBadNetworkDialog.retryListener?.onClick(the) }
    this.findViewById<TextView>(R.id.row_recommend_tv)?.let { it.setText(this.requiredTipsStr) }
    this.findViewById<Button>(R.id.retry_btn)?.let { it.setText(this.retryStr) }
    this.findViewById<TextView>(R.id.advice)?.let { view ->
      view.setText(context.getString(if (NetworkHelper.isWifiConnected()) R.string.gaming_network_advice_wifi else R.string.gaming_network_advice_mobile))
    }
  }
}
