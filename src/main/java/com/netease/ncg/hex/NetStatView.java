/*
 * Builds and refreshes an overlay of stream statistics inside a FrameLayout. The constructor
 * inflates the layout, looks up its labels and dividers, and hides the optional ones according to
 * remote config. It also schedules a one-time top-margin adjustment for display cutouts. attach
 * registers the view as a stats listener with the runtime's RTC reporter. onFrame shows delay and
 * packet loss, coloured by severity, plus cloud fps, local fps and bitrate.
 */
package com.netease.ncg.hex;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.gaming.core.IRtcReporter;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;

import java.util.Locale;

public final class NetStatView implements RtcReporterImpl.StatsListener {
    @Nullable
    public final TextView bitrateText;
    /**
     * These are read once from config in the constructor and only set the visibility of the
     * matching label and divider; onFrame still writes text to every label.
     */
    public final boolean showBitrate;
    public final boolean showLocalFps;
    public final boolean showServerFps;
    @Nullable
    public final TextView delayText;
    @Nullable
    public final TextView localFpsText;
    @Nullable
    public final TextView lostText;
    @Nullable
    public final View bitrateDivider;
    @Nullable
    public final View localFpsDivider;
    @Nullable
    public final View serverFpsDivider;
    @Nullable
    public final TextView serverFpsText;
    @Nullable
    public final View rootView;

    /**
     * Called with each stats frame. A null frame throws NullPointerException, and a snapshot that
     * is not a StatsFrame fails the cast before that check.
     */
    @Override
    public final void onFrame(RtcReporterImpl.ReportFrame snapshot) {
        TextView delayTextView = this.delayText;
        TextView lostTextView = this.lostText;

        TextView serverFpsTextView = this.serverFpsText;
        TextView localFpsTextView = this.localFpsText;
        TextView bitrateTextView = this.bitrateText;
        RtcReporterImpl.StatsFrame stats = (RtcReporterImpl.StatsFrame) snapshot;

        if (stats != null) {
            // The update is skipped silently unless all five text views exist and are attached to
            // a window, so a frame that arrives before the overlay is shown or after it is removed
            // changes nothing.
            if (delayTextView != null && ViewCompat.isAttachedToWindow(delayTextView)
                    && lostTextView != null && ViewCompat.isAttachedToWindow(lostTextView)
                    && serverFpsTextView != null && ViewCompat.isAttachedToWindow(serverFpsTextView)
                    && localFpsTextView != null && ViewCompat.isAttachedToWindow(localFpsTextView)
                    && bitrateTextView != null && ViewCompat.isAttachedToWindow(bitrateTextView)) {
                long clientFps;
                long cloudFps;
                double bitrateMbps;
                String text;
                StreamStats streamStats = stats.getStats();
                // When the stats are not valid, every label shows zero instead.
                if (streamStats.valid) {
                    long delayMs = streamStats.delayMs;
                    text = "延时" + delayMs + "ms";
                    int delayLen = text.length();
                    SpannableStringBuilder delaySb = new SpannableStringBuilder(text);
                    // The range is filled lazily with the default on first use and stored on the
                    // frame, so the reads that follow see it.
                    if (stats.getRange() == null) {
                        stats.setRange(RtcReporterImpl.Companion.getDefaultRange());
                    }
                    // A delay below the range's first bound stays uncoloured, a delay at or above
                    // it gets level 1, and one at or above the second bound gets level 2. For
                    // example, with bounds of 80 and 150, a delay of 100 ms gives level 1 and 150
                    // ms gives level 2.
                    if (delayMs >= stats.getRange().getFirst()) {
                        int levelType = (delayMs >= stats.getRange().getSecond()) ? 2 : 1;
                        int levelColor = stats.getNetColor("delay", levelType);
                        delaySb.setSpan(new ForegroundColorSpan(levelColor), 0, delayLen, 33);
                    }
                    long lost = streamStats.packetLoss;
                    String text_lost = "丢包" + lost + "%";
                    int lostLen = text_lost.length();
                    SpannableStringBuilder lostSb = new SpannableStringBuilder(text_lost);
                    // A loss of 0 stays uncoloured, 1 to 5 percent gets level 1 and anything above
                    // 5 gets level 2. For example, 3 gives level 1 and 6 gives level 2.
                    if (lost > 0) {
                        int levelType2 = (lost > 5) ? 2 : 1;
                        int lostColor = stats.getNetColor("lost", levelType2);
                        lostSb.setSpan(new ForegroundColorSpan(lostColor), 0, lostLen, 33);
                    }
                    // Negative frame-rate readings are clamped to 0.
                    clientFps = Math.max(stats.getOwner().getLongProp(IRtcReporter.RtcProp.fps_displayed), 0L);
                    cloudFps = Math.max(stats.getOwner().getLongProp(IRtcReporter.RtcProp.server_generate_fps), 0L);
                    bitrateMbps = streamStats.bitrateMbps;
                    // The comparison is negated so that NaN, as well as zero and negative values,
                    // becomes 0.
                    if (!(bitrateMbps > 0.0d)) {
                        bitrateMbps = 0.0d;
                    }
                    delayTextView.setText(delaySb, TextView.BufferType.SPANNABLE);
                    lostTextView.setText(lostSb, TextView.BufferType.SPANNABLE);
                } else {
                    bitrateMbps = 0.0d;
                    delayTextView.setText(new SpannableStringBuilder("延时0ms"), TextView.BufferType.SPANNABLE);
                    lostTextView.setText(new SpannableStringBuilder("丢包0%"), TextView.BufferType.SPANNABLE);
                    clientFps = 0L;
                    cloudFps = 0L;
                }
                String text1 = HexUtils.concatStringLong("云端帧率", cloudFps);
                String text2 = HexUtils.concatStringLong("本地帧率", clientFps);
                // Locale.US keeps a dot as the decimal separator, and two decimals round the
                // value, so 3.456 is shown as 3.46Mbps.
                String text3 = String.format(Locale.US, "码率%.2fMbps", bitrateMbps);
                serverFpsTextView.setText(text1);
                localFpsTextView.setText(text2);
                bitrateTextView.setText(text3);
            }
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Registers this view as a StatsListener with the RTC reporter of the runtime resolved from
     * the given context.
     */
    public final void attach(Context context) {
        ((RtcReporterImpl) EnhanceUtilsRuntimeKt.getRuntime(EnhanceUtils.INSTANCE, context).getRtcReporter()).addListener(this);
    }

    public NetStatView(Context context, final FrameLayout container) {
        // The layout is inflated without attaching and then added at index 0, which makes the
        // overlay the first child, drawn beneath the container's other children.
        View statView = LayoutInflater.from(context).inflate(R.layout.gaming_net_stat_layout, container, false);
        // Clears clickable and long-clickable, so the overlay root itself takes no click or
        // long-click events.
        statView.setClickable(false);
        statView.setLongClickable(false);
        container.addView(statView, 0);

        // The lookups go through the container, which now holds the inflated layout.
        this.rootView = container.findViewById(R.id.gaming_net_stat_layout);
        this.delayText = container.findViewById(R.id.gaming_net_stat_delay_text);
        this.lostText = container.findViewById(R.id.gaming_net_stat_lost_text);
        container.findViewById(R.id.gaming_net_stat_lost_divider);

        this.serverFpsText = container.findViewById(R.id.gaming_net_stat_server_fps_text);
        this.serverFpsDivider = container.findViewById(R.id.gaming_net_stat_server_fps_divider);
        this.localFpsText = container.findViewById(R.id.gaming_net_stat_local_fps_text);
        this.localFpsDivider = container.findViewById(R.id.gaming_net_stat_local_fps_divider);
        this.bitrateText = container.findViewById(R.id.gaming_net_stat_mbps_text);
        this.bitrateDivider = container.findViewById(R.id.gaming_net_stat_mbps_divider);

        // Each optional stat shows only when its value in the mini config group is exactly 1; a
        // missing value defaults to 0, which hides it.
        this.showLocalFps = ConfigRepository.instance.getInt("mini", "Android_FPS_display", 0) == 1;
        this.showServerFps = ConfigRepository.instance.getInt("mini", "Android_Cloud_FPS_display", 0) == 1;
        this.showBitrate = ConfigRepository.instance.getInt("mini", "Android_bitrate_display", 0) == 1;

        this.localFpsText.setVisibility(showLocalFps ? View.VISIBLE : View.GONE);
        this.localFpsDivider.setVisibility(showLocalFps ? View.VISIBLE : View.GONE);
        this.serverFpsText.setVisibility(showServerFps ? View.VISIBLE : View.GONE);
        this.serverFpsDivider.setVisibility(showServerFps ? View.VISIBLE : View.GONE);
        this.bitrateText.setVisibility(showBitrate ? View.VISIBLE : View.GONE);
        this.bitrateDivider.setVisibility(showBitrate ? View.VISIBLE : View.GONE);

        container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the margin is adjusted
                        // once, after the first layout, and only if an activity can be resolved
                        // from the root view.
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Activity activity = EnhanceUtils.getActivityFromView(rootView);
                        if (activity != null) {
                            int offset = CutOutUtil.getActivityCutOutHeight(activity);
                            if (rootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                                // For example, in portrait with offset content and a 30 px cutout,
                                // the top margin becomes 4 dp in pixels plus 30; otherwise it is 4
                                // dp. Without MarginLayoutParams the margin is left unchanged.
                                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                                // Push the stats below the cutout when the content is offset in portrait
                                lp.topMargin = ExtFunctionsKt.isActivityPortrait(activity)
                                        && CutOutUtil.isActivityContentOffset(activity)
                                        ? EnhanceUtils.dpToPx(4) + offset : EnhanceUtils.dpToPx(4);
                            }
                        }
                    }
                });
    }
}
