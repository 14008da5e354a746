/*
 * Handles the outcome of creating a local SDP for a CloudVideoSource. On success it rewrites the
 * SDP text and stores it on the source. It then sets that text as the peer connection's local
 * description on the source's work executor. On failure it reports an INITFAILED ICE state to the
 * source's listener on the source's thread.
 */
package com.netease.ncg.hex;

import org.webrtcncg.PeerConnection;
import org.webrtcncg.SessionDescription;

public class LocalSdpObserver extends SdpObserverBase {
    public final CloudVideoSource videoSource;

    public LocalSdpObserver(CloudVideoSource videoSource, String tag) {
        super(tag);
        this.videoSource = videoSource;
    }

    @Override
    public void onCreateSuccess(final SessionDescription orig) {
        LogManager.getInstance().debug("RTCClient", this.tag, "onCreateSuccess：" + orig.description);
        // Turn on stereo for the audio codec
        String sdp = orig.description.replace("minptime", "stereo=1;minptime");
        // String.replace changes every occurrence, so each minptime parameter in the SDP gains
        // stereo=1.
        if (LogManager.getRtcSettings().rrtrEnabled) {
            // Add an "rrtr" feedback line after every "nack pli" line
            StringBuilder builder = new StringBuilder();
            for (String line : sdp.split("\r\n")) {
                if (builder.length() > 0) {
                    builder.append("\r\n");
                }
                builder.append(line);
                int index = line.indexOf(" nack pli");
                // For example, a=rtcp-fb:96 nack pli gains a following line a=rtcp-fb:96 rrtr. A
                // match at index 0 is skipped, so the text must have a prefix before it.
                if (index > 0) {
                    builder.append("\r\n");
                    builder.append(line.substring(0, index));
                    builder.append(" rrtr");
                }
            }
            // Splitting drops any trailing empty strings, so the final CRLF is added back here.
            builder.append("\r\n");
            sdp = builder.toString();
        }
        LogManager.getInstance().debug("setLocalDescription", sdp);
        videoSource.localSdp = sdp;
        final String finalSdp = sdp;
        CloudVideoSource.workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LocalSdpObserver.this.sendLocalDescription(orig, finalSdp);
            }
        });
    }

    public void sendLocalDescription(SessionDescription orig, String sdp) {
        SessionDescription zip = new SessionDescription(orig.type, sdp);
        PeerConnection peerConnection = videoSource.peerConnection;
        // If the peer connection is gone by the time the task runs, the description is dropped
        // silently.
        if (peerConnection != null) {
            peerConnection.nativeSetLocalDescription(new SdpObserverBase("setLocal"), zip);
        }
    }

    @Override
    public void onCreateFailure(String error) {
        LogManager.getInstance().debug("RTCClient", this.tag, "onCreateFailure" + error);
        videoSource.runOnThread(new Runnable() {
            @Override
            public void run() {
                if (videoSource.listener != null) {
                    videoSource.listener.onIceStateChanged("IceConnectionState", "INITFAILED", error);
                }
            }
        });
    }
}
