// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

/** No connection is made: a local description is only kept, and the observer is told it was set. */
public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public interface Observer {
        void onDataChannel(DataChannel dataChannel);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnectionReceivingChange(boolean receiving);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] streams);
    }

    private SessionDescription localDescription;

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public void nativeSetLocalDescription(SdpObserver observer, SessionDescription sdp) {
        localDescription = sdp;
        observer.onSetSuccess();
    }
}
