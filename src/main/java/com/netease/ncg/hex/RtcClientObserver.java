/*
 * Observer for SDP and peer-connection callbacks that only logs: each callback overridden here
 * writes debug output under the RTCClient tag. It keeps no state and does not act on any event, so
 * failures such as onCreateFailure and onSetFailure appear only in the log. A subclass that needs
 * to react must override the callback.
 */
package com.netease.ncg.hex;

import org.webrtcncg.DataChannel;
import org.webrtcncg.IceCandidate;
import org.webrtcncg.MediaStream;
import org.webrtcncg.PeerConnection;
import org.webrtcncg.RtpReceiver;
import org.webrtcncg.SdpObserver;
import org.webrtcncg.SessionDescription;

public class RtcClientObserver implements SdpObserver, PeerConnection.Observer {

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        LogManager.getInstance().d("RTCClient", "onAddTrack");
    }

    @Override
    public void onCreateFailure(String s) {
        LogManager.getInstance().d("RTCClient", "onCreateFailure");
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // Only the event name and one field of the description are logged; the SDP object itself
        // is not stored or passed on.
        LogManager.getInstance().d("RTCClient", "onCreateSuccess:" + sessionDescription.b);
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        LogManager.getInstance().d("RTCClient", "onDataChannel");
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        // Writes one log line for each removed candidate, in array order. The four fields are
        // joined with no separator.
        for (IceCandidate candidate : iceCandidates) {
            LogManager.getInstance().d("RTCClient", "onIceCandidatesRemoved:" + candidate.c + candidate.a + candidate.d + candidate.b);
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        // The separator in this message is a full-width colon rather than an ASCII one.
        LogManager.getInstance().d("RTCClient", "onIceConnectionReceivingChange\uFF1A" + receiving);
    }

    @Override
    public void onRenegotiationNeeded() {
        LogManager.getInstance().d("RTCClient", "onRenegotiationNeeded");
    }

    @Override
    public void onSetFailure(String s) {
        LogManager.getInstance().d("RTCClient", LogFormat.concatTwo("onSetFailure", s));
    }

    @Override
    public void onSetSuccess() {
        LogManager.getInstance().d("RTCClient", "onSetSuccess");
    }
}
